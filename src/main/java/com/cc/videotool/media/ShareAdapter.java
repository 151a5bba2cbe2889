package com.cc.videotool.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.videotool.R;
import com.cc.videotool.app.VideoApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAdapter extends BaseAdapter {

    /**
     * Template intent. getItem copies it instead of changing it, so each returned intent targets
     * exactly one component.
     */
    private Intent shareIntent;
    private List<ResolveInfo> resolveInfos;
    private PackageManager packageManager;
    private LayoutInflater inflater;

    /**
     * Reused for whichever row getView is binding; each row keeps its own holder as its view tag.
     */
    private ViewHolder holder;

    public ShareAdapter(String title, Uri uri) {

        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        packageManager = VideoApplication.getAppContext().getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);

        resolveInfos = new ArrayList<>();

        int N = resInfo.size();
        for (int i = 0; i < N; i++) {
            resolveInfos.add(resInfo.get(i));
        }

        sortResolveInfos();

        inflater = (LayoutInflater) VideoApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {

        return resolveInfos != null ? resolveInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A copy of the share intent with an explicit component, so starting it skips the system
        // chooser and opens that app directly.
        Intent intent = new Intent(shareIntent);
        ActivityInfo activityInfo = resolveInfos.get(position).activityInfo;
        intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
        return intent;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_menu_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
            holder.title = (TextView) convertView.findViewById(R.id.menu_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon and label are loaded from the package manager on every bind, including recycled
        // rows.
        holder.icon.setImageDrawable(resolveInfos.get(position).loadIcon(packageManager));
        holder.title.setText(resolveInfos.get(position).loadLabel(packageManager));

        return convertView;
    }

    /**
     * Orders targets alphabetically by their user-visible label; with zero or one entry there is
     * nothing to sort.
     */
    public void sortResolveInfos() {
        if (getCount() > 1) {
            ResolveInfo.DisplayNameComparator displayNameComparator = new ResolveInfo.DisplayNameComparator(packageManager);
            Collections.sort(resolveInfos, displayNameComparator);
        }
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
