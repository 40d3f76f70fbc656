/*
 * Builds the navigation drawer list from NavItem entries, with each row showing a name and an icon
 * looked up by name. Ordinary rows forward their item type to ChooseNavItem when tapped, while
 * rows typed "download" expand a section holding Quran and Mafatih buttons. Those buttons open the
 * matching download manager when both storage permissions are granted or the SDK is below 16.
 * Otherwise they pass the missing permissions to GetPermission, with request code 0 for Mafatih
 * and 1 for Quran.
 */
package com.galnetec.khorshid.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.MafatihDownloadManagerActivity;
import com.galnetec.khorshid.activities.QuranDownloadManagerActivity;
import com.galnetec.khorshid.interfaces.ChooseNavItem;
import com.galnetec.khorshid.interfaces.GetPermission;
import com.galnetec.khorshid.models.NavItem;

import java.util.ArrayList;
import java.util.List;

public class NavItemAdapter extends RecyclerView.Adapter<NavItemAdapter.NavItemViewHolder> {
    Context context;
    ChooseNavItem chooseNavItem;
    GetPermission getPermission;


    /**
     * Replaced by the list passed to the constructor, so the adapter shares that list object with
     * the caller and sees the caller's later changes to it.
     */
    public List<NavItem> navItems = new ArrayList<>();

    private Typeface farsiFont;
    private Typeface farsiFontBold;


    public NavItemAdapter(Context context, List<NavItem> navItems, ChooseNavItem chooseNavItem, GetPermission getPermission) {
        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        this.navItems = navItems;
        this.chooseNavItem = chooseNavItem;
        this.getPermission = getPermission;
    }

    @Override
    public int getItemCount() {
        return navItems.size();
    }

    /**
     * Picks the layout from the view type: type 1 gets the phone-number cell and any other type
     * gets the regular item cell.
     */
    @Override
    public NavItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nav_phone_number, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_nav_item, parent, false);
        }
        return new NavItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final NavItemViewHolder holder, final int position) {

        holder.title.setText(navItems.get(position).getName());
        holder.title.setTypeface(farsiFontBold);
        // Collapsing on every bind stops a recycled row from showing a section left open by the
        // row it showed before.
        holder.expandableRelativeLayout.collapse();
        holder.mafatih.setTypeface(farsiFont);
        holder.quran.setTypeface(farsiFont);
        holder.mafatih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Java's && binds tighter than ||, so this condition reads as (read granted and
                // write granted) or SDK below 16.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < 16) {
                    Intent intent = new Intent(context, MafatihDownloadManagerActivity.class);
                    context.startActivity(intent);
                    chooseNavItem.chooseNavItem(navItems.get(position).getType());
                } else if (Build.VERSION.SDK_INT >= 16) {
                    // Only the permissions still missing are requested. For example, with read
                    // granted and write denied, the list holds just WRITE_EXTERNAL_STORAGE and is
                    // sent with request code 0.
                    ArrayList<String> permissions = new ArrayList<>();
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    getPermission.getPermission(permissions,0);
                }
            }
        });
        holder.quran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < 16) {
                    Intent intent = new Intent(context, QuranDownloadManagerActivity.class);
                    context.startActivity(intent);
                    chooseNavItem.chooseNavItem(navItems.get(position).getType());
                    // Unlike the Mafatih button, the Quran button also toggles the expanded
                    // section after starting its activity.
                    holder.expandableRelativeLayout.toggle();
                } else if (Build.VERSION.SDK_INT >= 16) {
                    ArrayList<String> permissions = new ArrayList<>();
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    // Request code 1 lets the permission result be told apart from the Mafatih
                    // request, which uses 0.
                    getPermission.getPermission(permissions,1);
                }
            }
        });

        Resources res = context.getResources();
        try {
            // The icon is looked up by its name among this package's mipmap resources;
            // getIdentifier returns 0 rather than throwing when the name is unknown.
            int resID = res.getIdentifier(navItems.get(position).getIcon(), "mipmap", context.getPackageName());
            holder.image.setImageResource(resID);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Every position reports type 2, which onCreateViewHolder maps to cell_nav_item.
     */
    @Override
    public int getItemViewType(int position) {
        return 2;

    }

    public class NavItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView quran;
        TextView mafatih;
        ImageView image;
        ExpandableRelativeLayout expandableRelativeLayout;


        NavItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.nav_item_text);
            if (getAdapterPosition() != getItemCount() - 1) {
                quran = itemView.findViewById(R.id.quran);
                mafatih = itemView.findViewById(R.id.mafatih);
                image = itemView.findViewById(R.id.nav_item_icon);
                expandableRelativeLayout = itemView.findViewById(R.id.expandableLayout);
            }
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Download rows toggle their section, which is looked up again from the clicked view;
            // every other type is forwarded to ChooseNavItem.
            if (navItems.get(getAdapterPosition()).getType().equals("download")) {
                expandableRelativeLayout = view.findViewById(R.id.expandableLayout);
                expandableRelativeLayout.toggle();
            } else {
                chooseNavItem.chooseNavItem(navItems.get(getAdapterPosition()).getType());
            }

        }
    }

}
