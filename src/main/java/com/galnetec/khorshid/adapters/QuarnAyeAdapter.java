/*
 * Displays a list of Aye rows, each with an Arabic line and a subtitle, and offers a long-press
 * menu to copy, share, open the interpretation screen or play the aye. Fonts, sizes, visibility
 * and mode are read from PrefUtils once in the constructor and reused by every bind until the
 * public setters are called again. When hasBesm is set, a fixed row sits at index 0, so addItem
 * numbers entries from the list size and the play action subtracts one from the position. The
 * tooltip's show listener marks the pressed row selected, and dismissal clears every selection.
 */
package com.galnetec.khorshid.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.TafsirActivity;
import com.galnetec.khorshid.interfaces.LongClicked;
import com.galnetec.khorshid.interfaces.PlayAye;
import com.galnetec.khorshid.models.Aye;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuarnAyeAdapter extends RecyclerView.Adapter<QuarnAyeAdapter.AyeViewHolder> {
    Typeface arabicFont;
    float arabicSize;
    Typeface farsiFont;
    float farsiSize;
    boolean farsiShow;
    boolean arabicShow;
    /**
     * Set when the long-press menu opens and cleared on dismiss. While it is true, the next long
     * press only resets it and does not open another menu.
     */
    boolean isAyeSettingShowing = false;
    /**
     * Only the exact value "night" switches to the night colours in onBindViewHolder; any other
     * value uses the day colours.
     */
    String mode;

    String token;
    Context context;
    /**
     * When true, index 0 of ayeList holds the fixed row added by setHasBesm or clear, so each
     * numbered entry sits at the index equal to its number.
     */
    public boolean hasBesm;
    public List<Aye> ayeList = new ArrayList<>();
    LongClicked longClicked;

    List<String> arabicV = Arrays.asList("\u0618", "\u0619", "\u061a", "\u0610", "\u0610\u0611", "\u0612",
            "\u0613", "\u0614", "\u0615", "\u0616", "\u0617", "\u0617", "\ufe70\ufe70", "\ufe72", "\ufe74", "\ufe78",
            "\ufe7c", "\ufe7e", "\u064d", "\u064b", "\u064f", "\u0650", "\u064e", "\u0651", "\u0653", "\u0654",
            "\u0652", "\u0650", "\u0651\u064e", "\u064e", "\u064e\u0652", "\u064e", "\u064b", "\u064c", "\u064e",
            "\u064f", "\u064d", "\u064e", "\u0652", "\u0650", "\u064f", "\u0651", "\u064b");
    List<String> endSuffix = Arrays.asList("\ufd3e", "\u06f0", "\u06f1", "\u06f2", "\u06f3", "\u06f4",
            "\u06f5", "\u06f6", "\u06f7", "\u06f8", "\u06f9", "\ufd3f");

    PlayAye playAye;

    /**
     * Preferences are read once, in this order. The context is kept and reused for assets,
     * resources, the clipboard and starting activities.
     */
    public QuarnAyeAdapter(Context context, boolean hasBesm, LongClicked longClicked, PlayAye playAye) {
        this.context = context;
        this.longClicked = longClicked;
        this.hasBesm = hasBesm;
        this.playAye = playAye;
        setFonts();
        setSize();
        setArabicShow();
        setFarsiShow();
        setMode();
    }

    public void setAyeList(List<Aye> ayeList) {
        // The list is kept by reference, not copied, and no notify is sent here, so the caller
        // must refresh the view.
        this.ayeList = ayeList;

    }

    /**
     * Inserting at index 0 shifts every existing row down by one, and the whole list is redrawn.
     * Each call with true adds another fixed row. A call with false changes only the flag and
     * removes no row.
     */
    public void setHasBesm(boolean hasBesm) {
        this.hasBesm = hasBesm;
        if (hasBesm) {
            Aye aye = new Aye();
            aye.setAye("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650");
            aye.setSubtitle("\u0628\u0647 \u0646\u0627\u0645 \u062e\u062f\u0627\u0648\u0646\u062f \u0631\u062d\u0645\u062a\u06af\u0631 \u0645\u0647\u0631\u0628\u0627\u0646");
            ayeList.add(0, aye);
            this.notifyDataSetChanged();
            Log.e("HEREADD", String.valueOf(ayeList.size()));

        }
    }

    @Override
    public int getItemCount() {
        return ayeList.size();
    }

    @Override
    public AyeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_aye, parent, false);
        return new AyeViewHolder(view);
    }

    /**
     * The Farsi font is the stored name plus .ttf, falling back to iransans.ttf on any exception
     * while loading. For Arabic, a stored "hafs" is first rewritten to "zar" in preferences. Names
     * containing "adobe" load an .otf asset and all others a .ttf one, with zar.ttf as the
     * fallback. An exception thrown inside a fallback is not caught.
     */
    public void setFonts() {
        try {
            farsiFont = Typeface.createFromAsset(context.getAssets(),
                    PrefUtils.getFromPrefs(context, "__FARSI_FONT__", "iransans") + ".ttf");
        } catch (Exception e) {
            farsiFont = Typeface.createFromAsset(context.getAssets(),
                    "iransans.ttf");
        }
        try {
            if (PrefUtils.getFromPrefs(context, "__ARABIC_FONT__", "zar").equals("hafs")) {
                PrefUtils.saveToPrefs(context, "__ARABIC_FONT__", "zar");
            }
            if (!PrefUtils.getFromPrefs(context, "__ARABIC_FONT__", "zar").contains("adobe")) {
                arabicFont = Typeface.createFromAsset(context.getAssets(),
                        PrefUtils.getFromPrefs(context, "__ARABIC_FONT__", "zar") + ".ttf");
            } else {
                arabicFont = Typeface.createFromAsset(context.getAssets(),
                        PrefUtils.getFromPrefs(context, "__ARABIC_FONT__", "adobe_arabic") + ".otf");

            }
        } catch (Exception e) {
            arabicFont = Typeface.createFromAsset(context.getAssets(),
                    "zar.ttf");
        }

    }

    /**
     * Both sizes are stored as strings and parsed with Float.parseFloat, so a non-numeric value
     * throws NumberFormatException. TextView.setTextSize(float) treats them as sp, with defaults
     * of 26 for Arabic and 14 for Farsi.
     */
    public void setSize() {

        arabicSize = Float.parseFloat(PrefUtils.getFromPrefs(context, "__ARABIC_FONT_SIZE__", "26"));
        farsiSize = Float.parseFloat(PrefUtils.getFromPrefs(context, "__FARSI_FONT_SIZE__", "14"));
    }


    /**
     * Only the exact string "true" shows the subtitle; any other stored value makes
     * onBindViewHolder hide it with GONE.
     */
    public void setFarsiShow() {
        farsiShow = PrefUtils.getFromPrefs(context, "__FARSI_SHOW__", "true").equals("true");
    }

    /**
     * Follows the same rule as setFarsiShow, applied to the Arabic line.
     */
    public void setArabicShow() {
        arabicShow = PrefUtils.getFromPrefs(context, "__ARABIC_SHOW__", "true").equals("true");
    }

    public void setMode() {
        mode = PrefUtils.getFromPrefs(context, "__MODE_TYPE__", "normal");
    }

    @Override
    public void onBindViewHolder(AyeViewHolder holder, int position) {

        // Colour the aye number between the ornate brackets; falls back to plain text when they are missing
        try {
            // Example: with the opening bracket at index 20 and the closing one at 23, the span
            // covers 20 through 23, because the end index is exclusive. If the opening bracket is
            // missing, the start is -1. If only the closing one is missing, the end is 0, which is
            // before the start. In both cases setSpan throws and the catch shows plain text.
            Spannable spannable = new SpannableString(ayeList.get(position).getAye());
            spannable.setSpan(new ForegroundColorSpan(
                            Color.parseColor("#00acc2")),
                    ayeList.get(position).getAye().indexOf("\uFD3F"),
                    ayeList.get(position).getAye().indexOf("\uFD3E") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.aye.setText(spannable);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            holder.aye.setText(ayeList.get(position).getAye());
        }

        // Typeface, size, visibility and colours are set on every bind because a recycled holder
        // keeps whatever the previous row set.
        holder.aye.setTypeface(arabicFont);
        holder.aye.setTextSize(arabicSize);
        holder.subtitle.setText(ayeList.get(position).getSubtitle());
        holder.subtitle.setTypeface(farsiFont);
        holder.subtitle.setTextSize(farsiSize);
        if (farsiShow)
            holder.subtitle.setVisibility(View.VISIBLE);
        else
            holder.subtitle.setVisibility(View.GONE);
        if (arabicShow)
            holder.aye.setVisibility(View.VISIBLE);
        else
            holder.aye.setVisibility(View.GONE);

        if (mode.equals("night")) {
            holder.aye.setTextColor(context.getResources().getColor(R.color.colorTextNightMode));
            holder.subtitle.setTextColor(context.getResources().getColor(R.color.colorTextSubtitleNightMode));
        } else {
            holder.aye.setTextColor(context.getResources().getColor(R.color.colorTextPrimary));
            holder.subtitle.setTextColor(context.getResources().getColor(R.color.colorTextSecondarySecond));
        }
        // A playing or selected row gets the highlight colour. Otherwise rows alternate: even
        // positions are transparent and odd positions get a stripe colour that depends on mode,
        // e.g. position 3 in night mode uses colorTextSecondarySecond.
        if (!ayeList.get(position).isPlaying() && !ayeList.get(position).isSelected()) {
            if (position % 2 == 0) {
                holder.aye.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.subtitle.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            } else if (mode.equals("night")) {
                holder.aye.setBackgroundColor(context.getResources().getColor(R.color.colorTextSecondarySecond));
                holder.subtitle.setBackgroundColor(context.getResources().getColor(R.color.colorTextSecondarySecond));
            } else {
                holder.aye.setBackgroundColor(context.getResources().getColor(R.color.colorPrimarySuperLight2));
                holder.subtitle.setBackgroundColor(context.getResources().getColor(R.color.colorPrimarySuperLight2));
            }

        } else {
            holder.aye.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
            holder.subtitle.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryLight));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The appended number is the list size when the fixed row is present, since that row already
     * occupies index 0, and the size plus one otherwise. For example, with hasBesm, the fixed row
     * and two entries give size 3, so the next aye is numbered 3. Duplicates are detected with
     * List.contains, hence Aye.equals, and are skipped. The passed Aye's own text is modified, and
     * the list is redrawn after every call, even when nothing was added.
     */
    public void addItem(Aye aye) {
        if (hasBesm) {
            if (!ayeList.contains(aye)) {
                aye.setAye(aye.getAye() + " \uFD3F" + Utilities.toPersianNumber(String.valueOf(ayeList.size())) + "\uFD3E");
                ayeList.add(aye);
            }
        } else {
            if (!ayeList.contains(aye)) {
                aye.setAye(aye.getAye() + " \uFD3F" + Utilities.toPersianNumber(String.valueOf(ayeList.size() + 1)) + "\uFD3E");
                ayeList.add(aye);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Empties the list and, when hasBesm is set, puts the fixed row back at index 0 so that
     * numbering in addItem restarts at 1. No notify is sent here.
     */
    public void clear() {
        ayeList.clear();
        if (hasBesm) {
            Aye aye = new Aye();
            aye.setAye("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650");
            aye.setSubtitle("\u0628\u0647 \u0646\u0627\u0645 \u062e\u062f\u0627\u0648\u0646\u062f \u0631\u062d\u0645\u062a\u06af\u0631 \u0645\u0647\u0631\u0628\u0627\u0646");
            this.ayeList.add(0, aye);

        }
    }

    /**
     * Holds the two text views of one cell and handles long presses on the whole item view.
     */
    public class AyeViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        TextView aye;
        TextView subtitle;

        AyeViewHolder(View itemView) {
            super(itemView);
            this.aye = (TextView) itemView.findViewById(R.id.aye_text);
            this.subtitle = (TextView) itemView.findViewById(R.id.subtitle_text);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public boolean onLongClick(View view) {

            // The first long press reports a 1-based position to longClicked and opens the menu
            // anchored on this row's Arabic text. A long press while the flag is set only clears
            // it. Returning false leaves the event unconsumed.
            if (isAyeSettingShowing)
                isAyeSettingShowing = false;
            else {
                longClicked.longClicked(getAdapterPosition() + 1);
                TextView aye = (TextView) view.findViewById(R.id.aye_text);
                setAyeSetting(aye, getAdapterPosition());
            }
            return false;
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * The position is captured when the menu opens, and every action reads ayeList at that index.
     * Any exception while building or wiring the menu is caught and printed.
     */
    private void setAyeSetting(View anchor, final int position) {
        try {
            isAyeSettingShowing = true;
            final SimpleTooltip ayeSetting = new SimpleTooltip.Builder(context)
                    .anchorView(anchor)
                    .contentView(R.layout.aye_setting)
                    .gravity(Gravity.BOTTOM)
                    .showArrow(false)
                    .onDismissListener(new SimpleTooltip.OnDismissListener() {
                        @Override
                        public void onDismiss(SimpleTooltip tooltip) {
                            // Dismissing the menu clears its flag and the selection highlight on
                            // all rows.
                            isAyeSettingShowing = false;
                            for (int i = 0; i < ayeList.size(); i++) {
                                ayeList.get(i).setSelected(false);
                            }
                            QuarnAyeAdapter.this.notifyDataSetChanged();
                        }
                    })
                    .onShowListener(new SimpleTooltip.OnShowListener() {
                        @Override
                        public void onShow(SimpleTooltip tooltip) {

                            // Clearing every row first leaves exactly one row selected. The redraw
                            // then paints that row with the highlight from onBindViewHolder.
                            for (int i = 0; i < ayeList.size(); i++) {
                                ayeList.get(i).setSelected(false);
                            }
                            ayeList.get(position).setSelected(true);
                            QuarnAyeAdapter.this.notifyDataSetChanged();

                        }
                    })
                    .animated(false)
                    .modal(true)
                    .arrowColor(context.getResources().getColor(R.color.transparent))
                    .transparentOverlay(true)
                    .build();
            ayeSetting.show();

            // This Typeface is loaded from assets again each time the menu opens, and it is
            // applied to the four labels of the shown content view.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
            ((TextView) ayeSetting.findViewById(R.id.copy_text)).setTypeface(font);
            ((TextView) ayeSetting.findViewById(R.id.share_text)).setTypeface(font);
            ((TextView) ayeSetting.findViewById(R.id.tafsir_text)).setTypeface(font);
            ((TextView) ayeSetting.findViewById(R.id.play_aye_text)).setTypeface(font);

            ayeSetting.findViewById(R.id.copy_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip holds the Arabic text and the subtitle joined by the platform line
                    // separator, under a fixed label.
                    ClipData clip = ClipData.newPlainText("\u0642\u0631\u0622\u0646 \u0631\u0627 \u062f\u0631 \u062e\u0648\u0631\u0634\u06cc\u062f \u0628\u062e\u0648\u0627\u0646\u06cc\u062f.", ayeList.get(position).getAye() + System.getProperty("line.separator") + ayeList.get(position).getSubtitle());
                    clipboard.setPrimaryClip(clip);

                }
            });
            ayeSetting.findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shared text is a fixed heading, the aye, the subtitle and a fixed link,
                    // each on its own line, offered through the system chooser with a fixed title.
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\u0642\u0631\u0622\u0646 \u0631\u0627 \u062f\u0631 \u062e\u0648\u0631\u0634\u06cc\u062f \u0628\u062e\u0648\u0627\u0646\u06cc\u062f:" + System.getProperty("line.separator") + ayeList.get(position).getAye() + System.getProperty("line.separator") + ayeList.get(position).getSubtitle() + System.getProperty("line.separator") + "https://cafebazaar.ir/app/ir.galnetec.khorshid/?l=fa");
                    context.startActivity(Intent.createChooser(shareIntent, "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0628\u0627"));
                }
            });
            ayeSetting.findViewById(R.id.tafsir_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // TafsirActivity receives three extras: the interpretation id, the parent name
                    // under "sore_name", and the type "aye".
                    Intent intent = new Intent(context, TafsirActivity.class);
                    intent.putExtra("id", ayeList.get(position).getInterpretationId());
                    intent.putExtra("sore_name", ayeList.get(position).getParentName());
                    intent.putExtra("type", "aye");
                    context.startActivity(intent);


                }
            });
            ayeSetting.findViewById(R.id.play_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bismillah row is not part of the recitation, so shift the index past it
                    if (hasBesm) {
                        // With the fixed row, position 0 plays nothing and position 2 plays index
                        // 1. Without it, the index passes through unchanged. The menu is dismissed
                        // either way, which also clears the selection.
                        if (position > 0)
                            playAye.playAye(position - 1);
                    } else
                        playAye.playAye(position);

                    ayeSetting.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
