/*
 * Feeds a RecyclerView of menu cells built from MenuItemResponse items, each showing a title, an
 * optional badge, an optional network icon and a tinted background. Items are appended through
 * addItem, and onBindViewHolder styles a reused cell from the item at its position.
 * IntroItemViewHolder handles taps: items of type "nazriyab" open a web page when a phone number
 * is saved and otherwise ask the user to log in, and every other type is handed to
 * Utilities.getAction. setPass writes one value into all items already held.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privalio.activities.WebViewActivity;
import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.authetnication.ActivityLogin;
import com.galnetec.khorshid.models.MenuItemResponse;
import com.galnetec.khorshid.utils.ChangeColorDrawable;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class IntroItemAdapter extends RecyclerView.Adapter<IntroItemAdapter.IntroItemViewHolder>
{
    /**
     * Public and mutable, so code outside the adapter can also change the rows; binding and clicks
     * always read it by position.
     */
    public List<MenuItemResponse> introItems = new ArrayList<>();
    Context context;
    Activity activity;
    Intent intent;

    private Typeface farsiFont;
    private Typeface farsiFontBold;


    public IntroItemAdapter(Context context, Activity activity)
    {
        this.context = context;
        this.activity = activity;
        // Both fonts are loaded from assets once per adapter rather than on every bind.
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        this.introItems = introItems;
    }

    /**
     * Duplicates, as judged by the item's equals, are skipped, and no change notification is sent
     * here, so new items only appear after the caller notifies the RecyclerView.
     */
    public void addItem(MenuItemResponse introItem) {
        if (!introItems.contains(introItem)) {
            introItems.add(introItem);
        }
    }

    @Override
    public int getItemCount() {
        return this.introItems.size();
    }

    @Override
    public IntroItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_intro_item, viewGroup, false);
        return new IntroItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IntroItemViewHolder holder, int i) {

        holder.title.setText(introItems.get(i).getTitle());
        holder.title.setTypeface(farsiFont);

        Resources resources = this.context.getResources();

        // Holders are reused, so visibility is set in both branches; otherwise a badge from an
        // earlier item would stay visible.
        if (introItems.get(i).getBadgeLabel() == null)
            holder.badgeLayout.setVisibility(View.GONE);
        else {
            holder.badgeLayout.setVisibility(View.VISIBLE);
            holder.badgeText.setText(introItems.get(i).getBadgeLabel());
            holder.badgeText.setTypeface(farsiFont);
            // The background is rebuilt from the state saved in the holder and mutated, so this
            // cell gets its own drawable and recoloring it neither affects other cells sharing
            // that state nor keeps an earlier item's color.
            try {
                // With a null color the badge keeps the background color from its layout. An
                // unreadable color throws into the catch, leaving the color from the layout.
                holder.badgeText.setBackgroundDrawable(holder.badgeBackground.newDrawable().mutate());
                if(introItems.get(i).getBadgeColor() != null)
                    ((GradientDrawable)holder.badgeText.getBackground()).setColor(Color.parseColor(introItems.get(i).getBadgeColor()));
            }catch (Exception e){
                e.printStackTrace();
            }catch (StackOverflowError e){
                e.printStackTrace();
            }
        }


        if (introItems.get(i).getIcon() != null) {

            // The placeholder is a bundled resource named like the icon file, tried as drawable then mipmap
            try {
                // The name is the text after the last slash up to ".png", so an icon path ending
                // in "icons/home.png" gives "home". Without ".png" the index is -1, substring
                // throws, and the catch below is reached.
                Log.e("RESOURCE",introItems.get(i).getIcon().substring(introItems.get(i).getIcon().lastIndexOf("/") + 1, introItems.get(i).getIcon().indexOf(".png")));

                // getIdentifier returns 0 when no drawable has that name, and Picasso rejects 0 as
                // a placeholder, so a missing drawable also throws into the mipmap attempt.
                int resourceId = resources.getIdentifier(introItems.get(i).getIcon().substring(introItems.get(i).getIcon().lastIndexOf("/") + 1, introItems.get(i).getIcon().indexOf(".png")), "drawable", this.context.getPackageName());
                Picasso.get().load(introItems.get(i).getIcon()).placeholder(resourceId).into(holder.image);
            }
            catch (Exception e) {
                e.printStackTrace();
                try {
                    int resourceId = resources.getIdentifier(introItems.get(i).getIcon().substring(introItems.get(i).getIcon().lastIndexOf("/") + 1, introItems.get(i).getIcon().indexOf(".png")), "mipmap", this.context.getPackageName());
                    Picasso.get().load(introItems.get(i).getIcon()).placeholder(resourceId).into(holder.image);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Picasso.get().load(introItems.get(i).getIcon()).into(holder.image);
                }
            }

            try
            {
                // A null or unparseable icon color throws here and is only logged, leaving the
                // image's current color filter in place.
                holder.image.setColorFilter(Color.parseColor(introItems.get(i).getIconColor()));
            }catch (Exception e)
            {
                e.printStackTrace();
            }catch (StackOverflowError e)
            {
                e.printStackTrace();
            }
        } else {
            // Cancelling stops a load started for an earlier item bound to this holder from
            // filling the image later; the drawable and tint are then cleared.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
            holder.image.clearColorFilter();
        }

        try{
            if(introItems.get(i).getBackgroundColor() != null)
                ChangeColorDrawable.changeMainIconColor(this.context, holder.backGround, Color.parseColor(introItems.get(i).getBackgroundColor()));
        }catch (Exception e){
            e.printStackTrace();
        }catch (StackOverflowError e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public class IntroItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView image;
        ImageView backGround;
        TextView badgeText;
        RelativeLayout badgeLayout;
        Drawable.ConstantState badgeBackground;

        IntroItemViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.item_image);
            backGround = itemView.findViewById(R.id.bg_image);
            badgeText = itemView.findViewById(R.id.badge_text);
            badgeLayout = itemView.findViewById(R.id.badge_layout);
            // Saved once, before any bind recolors the badge, so every bind can start from the
            // layout's own background.
            badgeBackground = badgeText.getBackground().getConstantState();
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the adapter is being updated, and the size check
            // covers items removed since layout; in both cases the tap is ignored.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && pos < introItems.size())
            {
                Log.i("TAG", String.valueOf(introItems.get(pos).getType()));

                // The item type must be non-null, since equals is called on it.
                if(introItems.get(pos).getType().equals("nazriyab")){
                    // An empty stored phone means none has been saved, so a dialog is shown
                    // instead, whose button closes it and opens the login screen.
                    if(PrefUtils.getFromPrefs(context,"__USER_PHONE__","").equals("")) {

                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                        customAlertDialog.setMessage(context.getResources().getString(R.string.profile_completion_text));
                        customAlertDialog.setPositiveButton(context.getResources().getString(R.string.profile_completion_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customAlertDialog.close();
                                Intent intent = new Intent(context, ActivityLogin.class);
                                context.startActivity(intent);
                            }
                        });
                        customAlertDialog.showDialog();
                    }else{
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // The stored phone must have at least 12 characters or substring throws;
                        // characters 2 to 11 are kept and later prefixed with "0", so
                        // "989121234567" gives "9121234567" and the URL carries "09121234567".
                        String phone = PrefUtils.getFromPrefs(context,"__USER_PHONE__","").substring(2,12);
                        String username = PrefUtils.getFromPrefs(context,"__USER_NAME__","");
                        intent.putExtra("url","https://portal.example/?phone=0"+phone+"&identity=myket&app=khorshid");
                        // NEW_TASK lets startActivity succeed even when the context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }else{
                    Utilities.getAction(introItems.get(pos),context,false,activity);
                }
            }
        }
    }

    /**
     * Only items held now receive the value; items added later keep their own.
     */
    public void setPass(String pass) {
        for (int i = 0; i < introItems.size(); i++) {
            introItems.get(i).setPass(pass);
        }
    }
}
