/*
 * Shows a list of apps, each row holding a name, an icon and a switch, and keeps the set of chosen
 * package names in SharedPreferences. Rows are inflated by onCreateViewHolder and filled by
 * bindViewHolder, which tags each switch with its row position. The adapter itself listens to
 * every switch and turns a toggle into adding or removing that package's key.
 */
package com.melrivo.flsalr;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener{

    /**
     * Indexed by adapter position; the positions stored in switch tags point into this list.
     */
    private ArrayList<ActivityOtherApps.AppInfo> apps;
    SharedPreferences prefs;

    public class AppViewHolder extends RecyclerView.ViewHolder
    {
        public Switch toggle;
        public TextView appName;
        public ImageView appIcon;

        public AppViewHolder(View itemView)
        {
            super(itemView);
            this.appName = itemView.findViewById(R.id.app_name);
            this.appIcon = itemView.findViewById(R.id.app_icon);
            this.toggle = itemView.findViewById(R.id.rowButton);
            // One listener serves all rows and tells them apart by the tag that bindViewHolder
            // sets.
            toggle.setOnCheckedChangeListener(AppsAdapter.this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindViewHolder((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The tag is set before setChecked in bindViewHolder, so a change fired during binding
        // already sees the new row's position.
        int position = (Integer)buttonView.getTag();
        if(isChecked){
            // Key and value are both the package name; on bind, only a non-null value for the key
            // is tested.
            prefs.edit().putString(apps.get(position).packageName,apps.get(position).packageName).apply();

        }else{
            prefs.edit().remove(apps.get(position).packageName).apply();
        }
    }

    public AppsAdapter(ArrayList<ActivityOtherApps.AppInfo> apps, SharedPreferences prefs){
        this.apps=apps;
        this.prefs=prefs;
    }
    public AppViewHolder inflateViewHolder(ViewGroup vg, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(vg.getContext());
        View v = inflater.inflate(R.layout.row_layout, vg, false);
        return new AppViewHolder(v);
    }

    public void bindViewHolder(AppViewHolder vh, final int position){
        vh.toggle.setTag(position);

        vh.appName.setText(apps.get(position).appName);
        vh.appIcon.setImageDrawable(apps.get(position).icon);
        if(prefs.getString(apps.get(position).packageName,null)!=null){
            vh.toggle.setChecked(true);
        }
        else{
            vh.toggle.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
