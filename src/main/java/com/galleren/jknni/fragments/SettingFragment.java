/*
 * Shows the settings screen: a push-notification switch and an About row. initView binds the
 * views, loads the stored "NOTIFICATION" flag into the switch, and only then attaches the
 * checked-change listener, so restoring the state does not resend the subscription. Each toggle
 * updates the OneSignal subscription and the stored flag together. The About row swaps
 * AboutFragment into fl_container on the back stack, so Back returns here.
 */
package com.galleren.jknni.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galleren.jknni.R;
import com.galleren.jknni.utils.SharedObjects;
import com.onesignal.OneSignal;

public class SettingFragment extends Fragment implements View.OnClickListener {
    public static Context context;
    private TextView mAboutus;
    private TextView mFaq;
    private TextView mTxtpushnotify;
    private Switch mPushswitch;
    private LinearLayout mLinabout, mLinfaq, mLinpush;
    private ImageView mImgabouterrow;
    private ImageView mFaqerrow;
    /**
     * False until the switch has been turned on once in this fragment instance, so the first
     * turn-on never finishes the activity. For example, with the flag present, on then off then on
     * finishes it on the second on.
     */
    private boolean activityStarted=false;
    /**
     * Preference wrapper, created in initView and used to read and write the notification flag.
     */
    SharedObjects sharedObjects;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        initView(view);
        return view;
    }

    private void initView(@NonNull View view) {
        sharedObjects=new SharedObjects(getActivity());
        mTxtpushnotify =  view.findViewById(R.id.txtpushnotify);
        mTxtpushnotify.setOnClickListener(this);
        mPushswitch = view.findViewById(R.id.pushswitch);
        // Clicks go to onClick; state changes are handled by the checked-change listener set
        // below.
        mPushswitch.setOnClickListener(this);
        mLinpush =  view.findViewById(R.id.linpush);
        mAboutus =  view.findViewById(R.id.aboutus);
        mImgabouterrow = view.findViewById(R.id.imgabouterrow);
        mImgabouterrow.setOnClickListener(this);
        mLinabout = view.findViewById(R.id.linabout);
        mFaq =  view.findViewById(R.id.faq);
        mFaqerrow =  view.findViewById(R.id.faqerrow);
        mFaqerrow.setOnClickListener(this);
        mLinfaq =  view.findViewById(R.id.linfaq);
        mLinabout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                Fragment fragment = new AboutFragment();
                // addToBackStack(null) lets Back bring this fragment back in place of
                // AboutFragment.
                fm.beginTransaction().replace(R.id.fl_container, fragment).addToBackStack(null).commit();
            }
        });
        Boolean pushEnable=sharedObjects.preferencesEditor.getBoolean("NOTIFICATION");
        // Set before the listener is attached, so restoring the saved state does not call
        // OneSignal.
        mPushswitch.setChecked(pushEnable);

        mPushswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    OneSignal.setSubscription(true);
                    sharedObjects.preferencesEditor.setBoolean("NOTIFICATION",true);
                    // When the switch is turned on again and the activity's intent carries
                    // FLAG_ACTIVITY_REORDER_TO_FRONT, the activity is finished after subscribing
                    // and storing the choice.
                    if (activityStarted && getActivity().getIntent() != null && (getActivity().getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                        getActivity().finish();
                        return;
                    }
                    activityStarted=true;
                } else {
                    // Turning off unsubscribes and stores false; activityStarted keeps its value.
                    OneSignal.setSubscription(false);
                    sharedObjects.preferencesEditor.setBoolean("NOTIFICATION",false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Takes no arguments; all state comes from preferences in initView.
     */
    public static SettingFragment newInstance() {
        return new SettingFragment();
    }
}
