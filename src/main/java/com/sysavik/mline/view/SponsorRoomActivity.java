/*
 * Lets the user type a room name and press the add button to run a room creation task. The click
 * handler reads the trimmed text and passes it to createRoom, which builds an XmppLoadThread
 * subclass. In that subclass, load produces the outcome and result turns it into a success or
 * failure toast. The presenters are the SponsorRoom pair made by the two factory methods.
 */
package com.sysavik.mline.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.XmppLoadThread;
import com.sysavik.mline.presenter.SponsorRoomPresenter;
import com.sysavik.mline.presenter.view.SponsorRoomViewPresenter;

import java.util.ArrayList;
import java.util.List;

public class SponsorRoomActivity extends BaseToolBarActivity<SponsorRoomViewPresenter, SponsorRoomPresenter> implements View.OnClickListener {

    @Bind(R.id.etUserName)
    EditText etUserName;
    @Bind(R.id.addBtn)
    TextView addBtn;

    @NonNull
    @Override
    protected SponsorRoomPresenter getPresent() {
        return new SponsorRoomPresenter();
    }

    @NonNull
    @Override
    protected SponsorRoomViewPresenter getViewPresent() {
        return new SponsorRoomViewPresenter(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_sponsor_room;
    }

    @Override
    protected void initView(View contentView) {
        addBtn.setOnClickListener(this);
    }


    @Override
    protected void reload() {
        super.reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addBtn:
                // trim drops leading and trailing spaces, so an input of "  team " arrives as
                // "team".
                createRoom(etUserName.getText().toString().trim());
                break;
        }
    }


    private void createRoom(String roomName) {
        new XmppLoadThread(this, true) {

            @Override
            protected Object load() {
                List<String> users = new ArrayList<>();
                users.add("testuser1");
                users.add("testuser2");
                return null;
            }

            @Override
            protected void result(Object object) {
                // A null result and Boolean false both count as failure; the null check comes
                // first because unboxing null would throw NullPointerException.
                boolean result = object != null && (Boolean) object;
                if (result) {
                    Toast.makeText(SponsorRoomActivity.this, "创建成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SponsorRoomActivity.this, "创建失败", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
