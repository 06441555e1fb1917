/*
 * Home-screen fragment with a launch image and a dashboard link that reports choices to its host
 * activity through FragmentToActivityCallback. The launch image reads the active module id from
 * the "ACTIVE" preference. With none set it shows an alert; otherwise it starts DialogActivity for
 * that module and finishes the host. The dashboard link and the alert's Ok button each pass a
 * fixed code to the host's callbackActivity.
 */
package com.fendavik.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelia.R;
import com.fendavik.api.DialogActivity;
import com.fendavik.constatnts.FragmentToActivityCallback;
import com.fendavik.constatnts.Global;

/**
 * this class is used for open fragment to another fragment.
 * */
public class LaunchScreen extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView ivLaunch;
    private TextView tvDashboard;
    private SharedPreferences preferences;
    FragmentToActivityCallback mCallback;

    /**
     * on onCreate Method.
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onClick reads this to find the active module; an empty string means none is set.
        preferences = getActivity().getSharedPreferences(Global.APP_SHARED, Context.MODE_PRIVATE);
    }

    /**
     * on onCreateView Method.
     * */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_launchscreen,container,false);
        ivLaunch = (ImageView)view.findViewById(R.id.iv_launch);
        tvDashboard = (TextView)view.findViewById(R.id.tv_mydashboard);
        ivLaunch.setOnClickListener(this);
        tvDashboard.setOnClickListener(this);
        return view;
    }

    /**
     * on onAttach Method.
     * */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement FragmentToActivityCallback, or attaching fails with
        // ClassCastException. So mCallback is set before any click can reach onClick.
        try {
            mCallback = (FragmentToActivityCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * on onClick Method.
     * */
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.iv_launch :
                // The click animation plays in both branches, before the active module is checked.
                ivLaunch.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.click_effect));
                if(preferences.getString("ACTIVE","").equals("")){

                    openAlert("You have not activated a training module");

                } else {
                    // The intent carries the module id, LAUNCHDEMAND set to true and an empty
                    // nextsession. Finishing the host afterwards means going back from
                    // DialogActivity does not return to it.
                    Intent notificationIntent = new Intent(getActivity(), DialogActivity.class);
                    notificationIntent.putExtra("module_id", preferences.getString("ACTIVE", ""));
                    notificationIntent.putExtra("LAUNCHDEMAND",true);
                    notificationIntent.putExtra("nextsession", "");
                    startActivity(notificationIntent);
                    getActivity().finish();


                }
                break;

            case R.id.tv_mydashboard :



                // Code 2 is handed to the host unchanged; the host decides what it opens.
                mCallback.callbackActivity(2, false);
                break;

        }

    }
    /**
     *
     *  OPen Alert Method.
     * */
    private void openAlert(String title) {

        // Wrapping the host in a ContextThemeWrapper gives the dialog the
        // AppTheme_TranslucentActionBar style. The text goes in the title, and there is no message
        // body.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity()
                ,R.style.AppTheme_TranslucentActionBar));

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {



                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        // Ok reports code 0 to the host, then closes the dialog. Since the dialog
                        // is non-cancelable, this button is the only way out.
                        mCallback.callbackActivity(0, false);

                        dialog.dismiss();

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }
}
