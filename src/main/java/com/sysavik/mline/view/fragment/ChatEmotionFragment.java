/*
 * Builds the emotion page in code, with no layout file: a seven-column GridView whose cells show
 * the strings of EMOTIONS. Taps go to the listener of the shared GlobalOnItemClickManagerUtils
 * instance, so the text change is made there and not in this fragment.
 */
package com.sysavik.mline.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sysavik.mline.view.widget.util.GlobalOnItemClickManagerUtils;

/**
 * Page 0 of the chat's bottom panel: a grid of emotions, inserted into the chat's EditText by
 * GlobalOnItemClickManagerUtils, with a delete cell at the end.
 */
public class ChatEmotionFragment extends Fragment {

    /**
     * Twenty emotions plus DELETE make 21 cells, exactly three rows of seven, so the delete cell
     * sits at the bottom right.
     */
    private static final String[] EMOTIONS = {
            "😀", "😁", "😂", "😃", "😄", "😅", "😆",
            "😉", "😊", "😋", "😎", "😍", "😘", "😐",
            "😜", "😢", "😭", "😡", "👍", "👏", GlobalOnItemClickManagerUtils.DELETE};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, EMOTIONS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // android.R.layout.simple_list_item_1 is a single TextView, so the cast holds;
                // only the gravity changes, to centre each emotion in its cell.
                TextView cell = (TextView) super.getView(position, convertView, parent);
                cell.setGravity(Gravity.CENTER);
                return cell;
            }
        });
        // The listener writes into the EditText last passed to attachToEditText, so that call has
        // to happen before the first tap.
        grid.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener());
        return grid;
    }
}
