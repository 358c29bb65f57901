/*
 * A Parcelable group chat record holding an id, a name and an avatar url, with plain getters and
 * setters and a copyTo that overwrites another instance in place.
 */
package com.sysavik.mline.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group chat: roomId is its pubsub node id.
 */
public class Room implements Parcelable {
    private String roomId;
    private String roomName;
    private String avatarImageUrl;

    public Room() {
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getAvatarImageUrl() {
        return avatarImageUrl;
    }

    public void setAvatarImageUrl(String avatarImageUrl) {
        this.avatarImageUrl = avatarImageUrl;
    }

    /**
     * Overwrites all three fields of room while keeping that object's identity; room must not be
     * null.
     */
    public void copyTo(Room room) {
        room.roomId = roomId;
        room.roomName = roomName;
        room.avatarImageUrl = avatarImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Room(Parcel); a new field has to be added
        // at the same place in both.
        dest.writeString(roomId);
        dest.writeString(roomName);
        dest.writeString(avatarImageUrl);
    }

    protected Room(Parcel in) {
        roomId = in.readString();
        roomName = in.readString();
        avatarImageUrl = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild a Room from a Parcel, such as one passed in an Intent extra.
     */
    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
