/*
 * Binds the eight view fields of the group settings screen to their layout views by resource id,
 * and clears them again. bind looks up each id in the given source through the Finder and casts
 * the view to the field's declared type, treating every id as required. The quoted field name in
 * each call is the label used in the message if a lookup or cast fails. unbind sets the same eight
 * fields back to null, so the activity no longer references the views.
 */
package com.sysavik.mline.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.sysavik.mline.R;

public class RoomMessageSettingsActivity$$ViewBinder<T extends RoomMessageSettingsActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup: each pair of calls finds the view by id, then
        // casts it and stores it in the matching field of the target.
        View view;
        view = finder.findRequiredView(source, R.id.activity_room_message_settings_members, "field 'vMembers'");
        target.vMembers = finder.castView(view, R.id.activity_room_message_settings_members, "field 'vMembers'");
        view = finder.findRequiredView(source, R.id.activity_room_message_settings_members_more, "field 'vMembersMore'");
        target.vMembersMore = finder.castView(view, R.id.activity_room_message_settings_members_more, "field 'vMembersMore'");
        view = finder.findRequiredView(source, R.id.activity_room_message_settings_name, "field 'vRoomName'");
        target.vRoomName = finder.castView(view, R.id.activity_room_message_settings_name, "field 'vRoomName'");
        view = finder.findRequiredView(source, R.id.activity_room_message_settings_disturb, "field 'vDisturb'");
        target.vDisturb = finder.castView(view, R.id.activity_room_message_settings_disturb, "field 'vDisturb'");
        view = finder.findRequiredView(source, R.id.activity_room_message_settings_background, "field 'vBackground'");
        target.vBackground = finder.castView(view, R.id.activity_room_message_settings_background, "field 'vBackground'");
        view = finder.findRequiredView(source, R.id.activity_room_message_settings_clear, "field 'vClear'");
        target.vClear = finder.castView(view, R.id.activity_room_message_settings_clear, "field 'vClear'");
        view = finder.findRequiredView(source, R.id.activity_room_message_settings_leave, "field 'vLeave'");
        target.vLeave = finder.castView(view, R.id.activity_room_message_settings_leave, "field 'vLeave'");
        view = finder.findRequiredView(source, R.id.tvGroupName, "field 'tvGroupName'");
        target.tvGroupName = finder.castView(view, R.id.tvGroupName, "field 'tvGroupName'");
    }

    @Override
    public void unbind(T target) {
        // unbind must clear exactly the fields that bind sets, so adding or removing a binding
        // means changing both methods.
        target.vMembers = null;
        target.vMembersMore = null;
        target.vRoomName = null;
        target.vDisturb = null;
        target.vBackground = null;
        target.vClear = null;
        target.vLeave = null;
        target.tvGroupName = null;
    }
}
