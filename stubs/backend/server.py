#!/usr/bin/env python3
"""Stand-in for the app's HTTP backend (muser-service and mmulti-service), which can't be had.

Serves over HTTPS on 127.0.0.1:443 (mapi.backend.example, see stubs/hosts) the endpoints the app calls:
each a POST with a JSON body (the image upload: multipart part "file"), the logged-in caller named by
the "gid" header, answered with HTTP 200 and {"code": int, ...}, 0 = ok. Other codes: 10001 bad request
or unknown group, 10002 SMS not sent, 20003 wrong verify code, 20005 wrong password, 20006 mobile
already registered, 20007 no such user.
Users live in $STATE/backend/users.json, keyed by mlineId; uploaded images and avatars in
$STATE/backend/files/, served back by GET /files/<name>. Each user is the XMPP account
<mlineId>@chat.example (= its gId) with the same password: accounts are set with `prosodyctl register`,
passwords checked and groups (pubsub nodes) read and changed in the running Prosody through its admin
shell (`prosodyctl shell`). Verify codes are "sent" by printing them (stubs/start logs to
$STATE/backend.log): "SMS to +86 13800000000: code 123456".
"""
import base64
import email.parser
import json
import mimetypes
import os
import re
import secrets
import ssl
import subprocess
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

STATE = os.environ.get("MLINE_STUBS_STATE", "/tmp/mline-stubs")
DATA = os.path.join(STATE, "backend")
FILES = os.path.join(DATA, "files")
USERS_FILE = os.path.join(DATA, "users.json")
PROSODY_CFG = os.path.join(STATE, "prosody.cfg.lua")
BASE_URL = "https://mapi.backend.example"
XMPP_DOMAIN = "chat.example"
PUBSUB = "pubsub." + XMPP_DOMAIN

LOCK = threading.Lock()
ROUTES = {}
CODES = {}  # (purpose, areaCode, mobile) -> verify code last sent
USERS = {}


def log(text):
    print(text, flush=True)


def route(path):
    def add(fn):
        ROUTES["/muser-service/" + path] = fn
        return fn
    return add


def save_users():
    with open(USERS_FILE + ".tmp", "w") as f:
        json.dump(USERS, f, ensure_ascii=False, indent=1)
    os.replace(USERS_FILE + ".tmp", USERS_FILE)


def account_exists(name):
    encoded = re.sub(r"[^A-Za-z0-9]", lambda m: "%%%02x" % ord(m.group()), name)
    return os.path.exists(os.path.join(STATE, "data", XMPP_DOMAIN.replace(".", "%2e"), "accounts", encoded + ".dat"))


def new_user(name, area_code, mobile, nickname):
    return {"gId": name + "@" + XMPP_DOMAIN, "mlineId": name, "areaCode": area_code, "mobile": mobile,
            "nickname": nickname, "avatar": "", "gender": "", "validEnable": "Y", "phoneSearchEnable": "Y",
            "marks": {}}


def user_of(gid):
    """The user of a JID, by its local part (the XMPP username); an XMPP account made without this
    backend (stubs/start's test users) gets a profile here on first use."""
    name = (gid or "").split("@")[0].lower()
    if name and name not in USERS and account_exists(name):
        USERS[name] = new_user(name, "", "", name)
        save_users()
    return USERS.get(name)


def user_by_mobile(area_code, mobile):
    return next((u for u in USERS.values() if u["mobile"] == mobile and u["areaCode"] == area_code), None)


def profile(user, viewer):
    """A user's profile as the viewer sees it: markName only where the viewer set a remark."""
    found = {key: user[key] for key in ("gId", "mlineId", "nickname", "avatar", "gender", "validEnable")}
    if viewer["marks"].get(user["gId"]):
        found["markName"] = viewer["marks"][user["gId"]]
    return found


def plain(b64):
    return base64.b64decode(b64 or "").decode("utf-8")


def set_xmpp_password(name, password):
    """Creates the XMPP account, or sets its password when it exists."""
    subprocess.run(["prosodyctl", "--config", PROSODY_CFG, "register", name, XMPP_DOMAIN, password],
                   check=True, capture_output=True)


def prosody(lua):
    """Runs Lua in the running Prosody (admin shell); values are passed hex-encoded as H"..", the
    result is returned as JSON text by the Lua code."""
    lua = 'local H = require"util.hex".from; local json = require"util.json"; ' + lua
    out = subprocess.run(["prosodyctl", "--config", PROSODY_CFG, "shell", "> " + lua],
                         capture_output=True, text=True).stdout
    found = re.search(r"^Result: (.*)$", out, re.M)
    if not found:
        log("prosody shell: " + out.strip())
    return json.loads(found.group(1)) if found else None


def hexed(text):
    return 'H"%s"' % text.encode("utf-8").hex()


def node_lua(node):
    return ('local s = prosody.hosts["%s"].modules.pubsub.service; local name = %s; local n = s.nodes[name]; '
            'if not n then return "null" end; ' % (PUBSUB, hexed(node)))


def group_members(node):
    """[{gId, affiliation}] of a group's pubsub node: its subscribers and affiliated JIDs, or None."""
    return prosody(node_lua(node) + 'local r = {}; '
                   'for j in pairs(n.subscribers) do r[#r + 1] = { gId = j, affiliation = n.affiliations[j] or "none" } end; '
                   'for j, a in pairs(n.affiliations) do if not n.subscribers[j] then r[#r + 1] = { gId = j, affiliation = a } end end; '
                   'return json.encode(r)')


def store_image(data):
    ext = ".png" if data.startswith(b"\x89PNG") else ".jpg"
    name = secrets.token_hex(12) + ext
    with open(os.path.join(FILES, name), "wb") as f:
        f.write(data)
    return BASE_URL + "/files/" + name


def send_code(purpose, req):
    mobile = req.get("mobile") or ""
    if not mobile.isdigit():
        return {"code": 10002}
    code = "%06d" % secrets.randbelow(1000000)
    CODES[(purpose, req.get("areaCode"), mobile)] = code
    log("SMS to +%s %s: code %s" % (req.get("areaCode"), mobile, code))
    return {"code": 0}


def code_ok(purpose, req):
    key = (purpose, req.get("areaCode"), req.get("mobile"))
    if req.get("verifyCode") and CODES.get(key) == req.get("verifyCode"):
        del CODES[key]
        return True
    return False


@route("user/regVerifycode")
def reg_verify_code(req, me):
    if user_by_mobile(req.get("areaCode"), req.get("mobile")):
        return {"code": 20006}
    return send_code("register", req)


@route("user/register")
def register(req, me):
    if user_by_mobile(req.get("areaCode"), req.get("mobile")):
        return {"code": 20006}
    if not code_ok("register", req):
        return {"code": 20003}
    number = 10001 + len(USERS)
    while str(number) in USERS or account_exists(str(number)):
        number += 1
    user = new_user(str(number), req["areaCode"], req["mobile"], req.get("nickname") or "")
    set_xmpp_password(user["mlineId"], plain(req.get("password")))
    if req.get("avatar"):
        user["avatar"] = store_image(base64.b64decode(req["avatar"]))
    USERS[user["mlineId"]] = user
    save_users()
    return {"code": 0, "gId": user["gId"]}


@route("user/globalIdentity")
def global_identity(req, me):
    user = user_by_mobile(req.get("areaCode"), req.get("mobile"))
    return {"code": 0, "gId": user["gId"]} if user else {"code": 20007}


@route("user/forgetVerifycode")
def forget_verify_code(req, me):
    if not user_by_mobile(req.get("areaCode"), req.get("mobile")):
        return {"code": 20007}
    return send_code("forget", req)


@route("user/forgetPwd")
def forget_password(req, me):
    user = user_by_mobile(req.get("areaCode"), req.get("mobile"))
    if not user:
        return {"code": 20007}
    if not code_ok("forget", req):
        return {"code": 20003}
    set_xmpp_password(user["mlineId"], plain(req.get("newPassword")))
    return {"code": 0}


@route("user/validatePwd")
def validate_password(req, me):
    ok = prosody('return json.encode(require"core.usermanager".test_password(%s, "%s", %s) == true)'
                 % (hexed(me["mlineId"]), XMPP_DOMAIN, hexed(plain(req.get("password")))))
    return {"code": 0 if ok else 20005}


@route("user/updatePwd")
def update_password(req, me):
    set_xmpp_password(me["mlineId"], plain(req.get("newPassword")))
    return {"code": 0}


@route("user/getUserInfo")
def get_user_info(req, me):
    return {"code": 0, "data": dict(profile(me, me), mobile=me["mobile"], phoneSearchEnable=me["phoneSearchEnable"])}


@route("user/updateUserInfo")
def update_user_info(req, me):
    if req.get("avatar"):
        me["avatar"] = store_image(base64.b64decode(req["avatar"]))
    for key in ("nickname", "gender"):
        if req.get(key):
            me[key] = req[key]
    save_users()
    return {"code": 0}


@route("user/updateUserSpecificInfo")
def update_user_specific_info(req, me):
    if req.get("validEnable") in ("Y", "N"):
        me["validEnable"] = req["validEnable"]
    save_users()
    return {"code": 0}


@route("user/searchUser")
def search_user(req, me):
    keyword = (req.get("keyword") or "").strip()
    found = [u for u in USERS.values() if keyword and u["mobile"] == keyword]
    by_id = user_of(keyword) if keyword and "@" not in keyword else None
    found += [by_id] if by_id and by_id not in found else []
    return {"code": 0, "data": [{"gId": u["gId"], "mlineId": u["mlineId"], "nickName": u["nickname"],
                                 "avatar": u["avatar"]} for u in found]}


@route("friend/getFriendList")
def get_friend_list(req, me):
    friends = [user_of(gid) for gid in req.get("friendGids") or []]
    return {"code": 0, "data": [profile(u, me) for u in friends if u]}


@route("friend/getFriendInfo")
def get_friend_info(req, me):
    friend = user_of(req.get("friendGid"))
    return {"code": 0, "data": profile(friend, me)} if friend else {"code": 20007}


@route("friend/addFriendCfg")
def add_friend_config(req, me):
    friend = user_of(req.get("friendGid"))
    if not friend:
        return {"code": 20007}
    if req.get("markName") is not None:
        me["marks"][friend["gId"]] = req["markName"]
    save_users()
    return {"code": 0}


@route("group/getUserInfoList")
def get_group_user_info_list(req, me):
    members = group_members(req.get("groupName") or "")
    if members is None:
        return {"code": 10001}
    member_ids = {m["gId"].lower() for m in members}
    users = [user_of(gid) for gid in req.get("gIds") or [] if gid.lower() in member_ids]
    return {"code": 0, "data": [dict(profile(u, me), groupNickName="") for u in users if u]}


@route("group/getUserAffiliationList")
def get_group_affiliation_list(req, me):
    members = group_members(req.get("groupName") or "")
    return {"code": 0, "data": members} if members else {"code": 10001}


@route("group/invite")
def group_invite(req, me):
    """Subscribes the invited users to the group's node: the app's invite flow only publishes a notice."""
    gids = [gid for gid in req.get("gIds") or [] if user_of(gid)]
    done = prosody(node_lua(req.get("groupName") or "") + 'for _, j in ipairs(json.decode(%s)) do '
                   's:add_subscription(name, true, j) end; return "true"' % hexed(json.dumps(gids)))
    return {"code": 0 if done else 10001}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def reply(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        name = os.path.basename(self.path.split("?")[0])
        path = os.path.join(FILES, name)
        if not self.path.startswith("/files/") or not os.path.isfile(path):
            return self.reply(404, "text/plain", b"not found")
        with open(path, "rb") as f:
            self.reply(200, mimetypes.guess_type(name)[0] or "application/octet-stream", f.read())

    def do_POST(self):
        path = self.path.split("?")[0]
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if path == "/mmulti-service/media/upload/image":
            result = self.upload(body)
        elif path in ROUTES:
            try:
                req = json.loads(body or b"null") or {}
                with LOCK:
                    me = user_of(self.headers.get("gid"))
                    if self.headers.get("gid") and not me:
                        result = {"code": 20007}
                    else:
                        result = ROUTES[path](req, me)
            except (ValueError, KeyError, TypeError, AttributeError, subprocess.CalledProcessError) as e:
                log("%s: %r" % (path, e))
                result = {"code": 10001}
        else:
            return self.reply(404, "text/plain", b"not found")
        self.reply(200, "application/json;charset=utf-8", json.dumps(result, ensure_ascii=False).encode("utf-8"))

    def upload(self, body):
        head = b"Content-Type: " + self.headers.get("Content-Type", "").encode() + b"\r\n\r\n"
        form = email.parser.BytesParser().parsebytes(head + body)
        for part in form.get_payload() if form.is_multipart() else []:
            if part.get_param("name", header="content-disposition") == "file":
                return {"code": 0, "data": {"url": store_image(part.get_payload(decode=True))}}
        return {"code": 10001}


if __name__ == "__main__":
    os.makedirs(FILES, exist_ok=True)
    if os.path.exists(USERS_FILE):
        with open(USERS_FILE) as f:
            USERS.update(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(STATE, "certs", "cert.pem"), os.path.join(STATE, "certs", "key.pem"))
    server.socket = context.wrap_socket(server.socket, server_side=True)
    log("backend stand-in on https://127.0.0.1:443 (mapi.backend.example)")
    server.serve_forever()
