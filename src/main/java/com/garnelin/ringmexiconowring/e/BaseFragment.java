/*
 * Shared base for the list fragments: it keeps the host activity, the shown rows and a title view
 * for subclasses, and sends clicks on the left title-bar menu to the activity's side menu.
 */
package com.garnelin.ringmexiconowring.e;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.MainActivity;
import com.garnelin.ringmexiconowring.g.Ringtone;

import java.util.List;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected MainActivity activity;
    protected List<Ringtone> items;
    protected TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be a MainActivity; under any other activity this cast throws
        // ClassCastException.
        activity = (MainActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycle, container, false);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Subclasses register this fragment as the click listener of title_bar_left_menu; clicks
        // with any other id do nothing.
        switch (view.getId()) {
            case R.id.title_bar_left_menu:
                activity.resideMenu.toggleMenu();
                break;
            default:
                break;
        }
    }


}
