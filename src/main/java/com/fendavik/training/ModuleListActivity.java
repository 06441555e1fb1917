/*
 * Fragment that downloads the user's training modules and lists them, opening CalendarSettings for
 * an entry whose check flag is set. onCreate starts ModuleListAynk only when Connectivity reports
 * a connection. The task fetches the list through WebService and parses the JSON into ListModel
 * items in arrayList. onPostExecute then attaches a ModuleAdapter to the list view built in
 * onCreateView, and a wait dialog covers the time from onPreExecute to onPostExecute.
 */
package com.fendavik.training;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.renmelia.R;
import com.fendavik.adapter.ModuleAdapter;
import com.fendavik.api.WebService;
import com.fendavik.constatnts.Connectivity;
import com.fendavik.constatnts.Global;
import com.fendavik.model.ListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is used for module list.
 * */
public class ModuleListActivity extends Fragment implements AdapterView.OnItemClickListener ,View.OnClickListener {

    private ImageView img_back;
    private ListView listView;
    private ListModel model;
    private ArrayList<ListModel> arrayList;
    private String userId;
    private ProgressDialog dialog;
    private View view;
    private SharedPreferences preferences;
    /**
     *
     * on Create Method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences=getActivity().getSharedPreferences(Global.APP_SHARED, Context.MODE_PRIVATE);
        // Created before the task starts, because doInBackground appends to it and onItemClick
        // reads from it.
        arrayList=new ArrayList<>();

        // Without a connection only a toast is shown and the task never runs, so no adapter is
        // set.
        if(Connectivity.isConnected(getActivity())) {
            new ModuleListAynk().execute();

        }else if (!Connectivity.isConnected(getActivity())){
            Toast.makeText(getActivity(),"Please Check Internet connection",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     *
     * on Create View Method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.module_list, container, false);

        initCompo();
        return view;
    }
    /**
     *
     * Init Component Method.
     */
    private void initCompo() {
        listView = (ListView)view.findViewById(R.id.modult_list);
        listView.setOnItemClickListener(this);
        img_back= (ImageView)view.findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

    }
    /**
     *
     * on Item Click Method.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        // Only entries whose check flag is true open CalendarSettings with their module id. Items
        // parsed in this file start with the flag false.
        if (arrayList.get(pos).getCheck()){
            startActivity(new Intent(getActivity(),CalendarSettings.class).putExtra("module_id",arrayList.get(pos).getModuleID()));
        }else {
            Toast.makeText(getActivity(),"You can Set Alarm For ON module ONLY.",Toast.LENGTH_LONG).show();
        }

        Log.e("module_id",arrayList.get(pos).getModuleID());

    }
    /**
     *
     * On Click Method.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * use for module List.
     * */
    class ModuleListAynk extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... params) {
          // The user id comes from the shared preferences, with a fixed fallback when none is
          // stored.
          userId = preferences.getString(Global.USERID, "3");
            String res = WebService.moduleList(userId);
            Log.e("res","response "+res);
            // mesg stays null if the response is null or parsing fails before the message field is
            // read. onPostExecute treats null as a connection problem.
            String mesg = null;
            if (res != null) {
                try {
                    JSONObject object = new JSONObject(res);
                    mesg=object.getString("message");
                    // Items are read only when message equals Success, ignoring case. Any other
                    // message is returned and shown as a toast.
                    if (mesg.equalsIgnoreCase("Success")){
                        JSONArray jsonArray=object.getJSONArray("module_list");

                        for(int j=0; j<jsonArray.length(); j++) {
                            model=new ListModel();
                            // object is reused for each array entry, because the top-level object
                            // is no longer needed once module_list has been taken.
                            object = jsonArray.getJSONObject(j);
                            model.setModuleID(object.getString("iModuleID"));
                            model.setTitle(object.getString("vTitle"));
                            model.setIsFree(object.getString("isFree"));
                            model.setIsPurchased(object.getString("isPurchased"));
                            model.setSubtitle(object.getString("tDescription"));
                            model.setDescription(object.getString("vSubTitle"));
                            model.setImageurl(object.getString("vImage"));
                            model.setVideourl(object.getString("vVideo"));
                            // Every parsed item starts unchecked, so onItemClick shows the ON-only
                            // toast for it until the flag is changed.
                            model.setCheck(false);
                            arrayList.add(model);
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return mesg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // For any non-null message, the adapter is attached to whatever arrayList holds; the
            // list only gets items on Success. If an item fails to parse, the entries already
            // added are still shown.
            if (result!=null) {
                try {
                    listView.setAdapter(new ModuleAdapter(getActivity(), arrayList));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!result.equalsIgnoreCase("Success")) {
                    Toast.makeText(getActivity(),result,Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(getActivity(),"Please Check Your Internet Connection.",Toast.LENGTH_LONG).show();
            }
            // Dismissal errors are ignored, including a dialog that was never created.
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any failure while building the dialog is ignored, and onPostExecute's dismiss
            // tolerates a missing dialog.
            try {
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage("Please Wait...");
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

}
