/*
 * Shows one Mafatih passage as a list of rows, each built from an Aye with optional top text,
 * Arabic text, Farsi subtitle and bottom text. The constructor loads a Farsi and an Arabic
 * typeface once from assets, using names kept in preferences and falling back to bundled fonts on
 * any failure. Each bind reads preferences again for font size, night mode and the subtitle
 * toggle, so changed settings show on the next rebind. Callers fill the list through setAyeList,
 * addItem and clear, and of these only addItem notifies the view.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.Aye;
import com.galnetec.khorshid.utils.PrefUtils;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MafatihInsidePartAdapter extends RecyclerView.Adapter<MafatihInsidePartAdapter.PartViewHolder> {

    Context context;
    /**
     * Starts as an empty list so getItemCount works before setAyeList runs. setAyeList stores the
     * caller's list reference itself, so changes the caller later makes to that list show up here.
     */
    public List<Aye> ayeList = new ArrayList<>();
    Typeface farsiFont, arabicFont;
    boolean isAyeSettingShowing = false;
    String token;
    List<String> arabicV = Arrays.asList("\u0618", "\u0619", "\u061a", "\u0610", "\u0610\u0611", "\u0612",
            "\u0613", "\u0614", "\u0615", "\u0616", "\u0617", "\u0617", "\ufe70\ufe70", "\ufe72", "\ufe74", "\ufe78",
            "\ufe7c", "\ufe7e", "\u064d", "\u064b", "\u064f", "\u0650", "\u064e", "\u0651", "\u0653", "\u0654",
            "\u0652", "\u0650", "\u0651\u064e", "\u064e", "\u064e\u0652", "\u064e", "\u064b", "\u064c", "\u064e",
            "\u064f", "\u064d", "\u064e", "\u0652", "\u0650", "\u064f", "\u0651", "\u064b");
    List<String> endSuffix = Arrays.asList("﴾", "۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹", "﴿");


    public MafatihInsidePartAdapter(Context context) {
        this.context = context;
        try {
            // The stored name gets ".ttf" appended. If creating the typeface throws, the catch
            // loads iransans.ttf instead.
            farsiFont = Typeface.createFromAsset(context.getAssets(), PrefUtils.getFromPrefs(context, "__FARSI_FONT__", "iransans") + ".ttf");
        } catch (Exception e) {
            farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        }
        try {
            // A stored "hafs" is rewritten to "zar" before loading, so that choice loads zar.ttf
            // and later reads of the preference see "zar".
            if (PrefUtils.getFromPrefs(context, "__ARABIC_FONT__", "zar").equals("hafs")) {
                PrefUtils.saveToPrefs(context, "__ARABIC_FONT__", "zar");
            }
            // Names containing "adobe" load with an ".otf" extension and all others with ".ttf";
            // for example "zar" loads zar.ttf.
            if (!PrefUtils.getFromPrefs(context, "__ARABIC_FONT__", "zar").contains("adobe")) {
                arabicFont = Typeface.createFromAsset(context.getAssets(), PrefUtils.getFromPrefs(context, "__ARABIC_FONT__", "zar") + ".ttf");
            } else {
                arabicFont = Typeface.createFromAsset(context.getAssets(), PrefUtils.getFromPrefs(context, "__ARABIC_FONT__", "adobe_arabic") + ".otf");
            }
        } catch (Exception e) {
            // Any exception in the block above, including a missing asset, falls back to zar.ttf.
            arabicFont = Typeface.createFromAsset(context.getAssets(), "zar.ttf");
        }
    }

    public void setAyeList(List<Aye> ayeList) {
        this.ayeList = ayeList;
    }

    public List<Aye> getAyeList() {
        return ayeList;
    }

    @Override
    public int getItemCount() {
        return ayeList.size();
    }

    @Override
    public PartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_mafatih, parent, false);
        return new PartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PartViewHolder holder, final int position) {
        holder.topText.setTypeface(farsiFont);
        // All four views read the same size key. Top and Arabic text pass default "26", while
        // subtitle and bottom text pass "14", so their sizes differ only when the default is what
        // comes back. A non-numeric stored value makes parseFloat throw.
        holder.topText.setTextSize(Float.parseFloat(PrefUtils.getFromPrefs(context, "__MAFATIH_FONT_SIZE__", "26")));
        holder.ayeText.setText(ayeList.get(position).getAye());
        holder.ayeText.setTypeface(arabicFont);
        holder.ayeText.setTextSize(Float.parseFloat(PrefUtils.getFromPrefs(context, "__MAFATIH_FONT_SIZE__", "26")));
        holder.subtitle.setTypeface(farsiFont);
        holder.subtitle.setTextSize(Float.parseFloat(PrefUtils.getFromPrefs(context, "__MAFATIH_FONT_SIZE__", "14")));
        holder.bottomText.setTypeface(farsiFont);
        holder.bottomText.setTextSize(Float.parseFloat(PrefUtils.getFromPrefs(context, "__MAFATIH_FONT_SIZE__", "14")));

        // Night mode sets the text colour only for top, Arabic and subtitle text; bottomText keeps
        // the colour from its layout.
        if (PrefUtils.getFromPrefs(context, "__MODE_TYPE__", "normal").equals("night")) {
            holder.topText.setTextColor(context.getResources().getColor(R.color.colorTextNightMode));
            holder.ayeText.setTextColor(context.getResources().getColor(R.color.colorTextNightMode));
            holder.subtitle.setTextColor(context.getResources().getColor(R.color.colorTextSubtitleNightMode));
        } else {
            holder.topText.setTextColor(context.getResources().getColor(R.color.colorTextPrimary));
            holder.ayeText.setTextColor(context.getResources().getColor(R.color.colorTextPrimary));
            holder.subtitle.setTextColor(context.getResources().getColor(R.color.colorTextSecondarySecond));
        }
        // Rows are recycled, so each view's visibility is set on both branches; otherwise a view
        // hidden for an earlier row would stay hidden. Top, bottom and subtitle text are set only
        // when non-empty, so a view that is GONE may still hold an earlier row's text.
        if (ayeList.get(position).getAye() == null || ayeList.get(position).getAye().equals("")) {
            holder.ayeText.setVisibility(View.GONE);
        } else {
            holder.ayeText.setVisibility(View.VISIBLE);
        }
        if (ayeList.get(position).getTopText() == null || ayeList.get(position).getTopText().equals("")) {
            holder.topText.setVisibility(View.GONE);
        } else {
            holder.topText.setVisibility(View.VISIBLE);
            holder.topText.setText(ayeList.get(position).getTopText());
        }
        if (ayeList.get(position).getBottomText() == null || ayeList.get(position).getBottomText().equals("")) {
            holder.bottomText.setVisibility(View.GONE);
        } else {
            holder.bottomText.setVisibility(View.VISIBLE);
            holder.bottomText.setText(ayeList.get(position).getBottomText());
        }
        if (ayeList.get(position).getSubtitle() == null || ayeList.get(position).getSubtitle().equals("")) {
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(ayeList.get(position).getSubtitle());
        }


        // A playing or selected row is highlighted on all four views. Other rows stripe by
        // position: even rows are transparent and odd rows get a night or day tint. For example,
        // position 3, not selected, in normal mode gets colorPrimarySuperLight2.
        if (ayeList.get(position).isPlaying() || ayeList.get(position).isSelected()) {
            holder.ayeText.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
            holder.subtitle.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
            holder.topText.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
            holder.bottomText.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
        } else {
            if (position % 2 == 0) {
                holder.ayeText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.subtitle.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.topText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.bottomText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            } else {
                if (PrefUtils.getFromPrefs(context, "__MODE_TYPE__", "normal").equals("night")) {
                    holder.ayeText.setBackgroundColor(context.getResources().getColor(R.color.colorTextSecondarySecond));
                    holder.subtitle.setBackgroundColor(context.getResources().getColor(R.color.colorTextSecondarySecond));
                    holder.topText.setBackgroundColor(context.getResources().getColor(R.color.colorTextSecondarySecond));
                    holder.bottomText.setBackgroundColor(context.getResources().getColor(R.color.colorTextSecondarySecond));
                } else {
                    holder.ayeText.setBackgroundColor(context.getResources().getColor(R.color.colorPrimarySuperLight2));
                    holder.subtitle.setBackgroundColor(context.getResources().getColor(R.color.colorPrimarySuperLight2));
                    holder.topText.setBackgroundColor(context.getResources().getColor(R.color.colorPrimarySuperLight2));
                    holder.bottomText.setBackgroundColor(context.getResources().getColor(R.color.colorPrimarySuperLight2));
                }
            }

        }
        // This runs after the empty-subtitle check, so this setting decides subtitle
        // visibility. Rows whose subtitle is empty stay hidden.
        if (PrefUtils.getFromPrefs(context, "__MAFATIH_FARSI_SHOW__", "true").equals("true")
                && ayeList.get(position).getSubtitle() != null && !ayeList.get(position).getSubtitle().equals("")) {
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Appends the item and redraws every row through notifyDataSetChanged.
     */
    public void addItem(Aye aye) {
        ayeList.add(aye);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying, so the RecyclerView keeps its old rows until a later
     * notify runs, such as the one in addItem.
     */
    public void clear() {
        ayeList.clear();
    }

    /**
     * Holds the four text views of one row, looked up once per inflated cell.
     */
    public class PartViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        TextView topText, ayeText, subtitle, bottomText;

        PartViewHolder(View itemView) {
            super(itemView);
            topText = (TextView) itemView.findViewById(R.id.top_text);
            ayeText = (TextView) itemView.findViewById(R.id.text);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            bottomText = (TextView) itemView.findViewById(R.id.bottom_text);
            // Only the long-click listener is registered on the row. onLongClick returns false, so
            // the long press is not consumed.
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;

        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Marks the settings popup as showing and opens a tooltip with the aye_setting layout below
     * anchorView, with no animation, a transparent arrow and a transparent overlay.
     */
    private void setAyeSetting(View anchorView, int id) {
        this.isAyeSettingShowing = true;
        final SimpleTooltip tooltip = new SimpleTooltip.Builder(context)
                .anchorView(anchorView)
                .contentView(R.layout.aye_setting)
                .gravity(Gravity.BOTTOM)
                .animated(false)
                .arrowColor(context.getResources().getColor(R.color.transparent))
                .transparentOverlay(true)
                .build();
        tooltip.show();
        // Hides the translate section inside the popup's content once it is shown.
        tooltip.findViewById(R.id.translate_layout).setVisibility(View.GONE);
    }


}
