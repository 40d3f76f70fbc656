/*
 * Edits a text spread over several one-field rows of WillItem, each shown in an EditText. Typing
 * stores each row's text and cursor. Once a row's text exceeds countTv1Chars, the full text goes
 * to the EditWill callback, tagged "end" or "middle" depending on whether the cursor is at the
 * end. Emptying a row, or pressing delete in an empty row, marks the previous row focused with its
 * cursor at the end and rebinds it. onBindViewHolder then requests focus and places the cursor.
 * setEditWill must be called before any row can exceed the limit.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.interfaces.EditWill;
import com.galnetec.khorshid.models.WillItem;

import java.util.ArrayList;
import java.util.List;

public class WillItemAdapter extends RecyclerView.Adapter<WillItemAdapter.WillsItemViewHolder> {

    public List<WillItem> willItems = new ArrayList<>();
    Context context;
    private Typeface farsiFont;
    private Typeface farsiFontBold;
    private EditWill editWill;

    /**
     * Per-row character limit, the constructor width divided by 14 with integer division; a width
     * of 700 gives 50.
     */
    int countTv1Chars;
    int index = 0;


    /**
     * Replaces the list by reference without notifying the view.
     */
    public void setWillItems(List<WillItem> willItems) {
        this.willItems = willItems;
    }

    public void setEditWill(EditWill editWill) {
        this.editWill = editWill;
    }

    /**
     * The new row starts empty, disabled and unfocused, and the caller must notify the view.
     */
    public void addItem() {
        WillItem willItem = new WillItem();
        willItem.setText("");
        willItem.setEditable(false);
        willItem.setHasFocus(false);
        willItems.add(willItem);
    }

    public WillItemAdapter(Context context, int width) {
        this.context = context;
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        willItems = willItems;
        countTv1Chars = width / 14;
    }

    @Override
    public int getItemCount() {
        return willItems.size();
    }

    @Override
    public WillsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_will_item, parent, false);
        WillsItemViewHolder viewHolder = new WillsItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WillsItemViewHolder holder, int position) {
        holder.title.setText(willItems.get(position).getText());
        holder.title.setTypeface(farsiFont);
        holder.title.setTextSize(14f);

        // Only rows marked editable accept input; others are shown disabled.
        if (willItems.get(position).isEditable())
            holder.title.setEnabled(true);
        else
            holder.title.setEnabled(false);
        // A focused row takes focus and gets its stored cursor. If the cursor is past the text
        // length, setSelection throws, and the catch only logs it.
        if (willItems.get(position).isHasFocus()) {
            try {
                Log.e("HERE", " FOCUS");
                Log.e("HERE", willItems.get(position).getCursor() + "");
                holder.title.requestFocus();
                holder.title.setSelection(willItems.get(position).getCursor());
            } catch (Exception e) {
                Log.e("HERE", " FOCUS FAIL");
            }
        }

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public class WillsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TextWatcher, View.OnKeyListener {

        EditText title;

        WillsItemViewHolder(View itemView) {
            super(itemView);
            title = (EditText) itemView.findViewById(R.id.text);
            // The holder is its own text watcher and key listener. Holders are recycled, so each
            // callback finds its row through getAdapterPosition.
            title.addTextChangedListener(this);
            title.setOnKeyListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int end, int lenghtAfter) {

            try {
                Log.e("CHAR", charSequence + "");
                Log.e("CHAR", willItems.get(getAdapterPosition()).getText());

                // Binding sets the stored text, which fires this callback with equal text. The
                // comparison ignores that case, so only real edits on a non-empty field get past
                // it.
                if (charSequence.length() > 0 && !charSequence.toString().equals(willItems.get(getAdapterPosition()).getText())) {
                    // For example, with a limit of 50 and 51 characters, a cursor at 51 sends
                    // "end" and any other cursor sends "middle". The stored text is not updated
                    // here, which is left to the callback.
                    if (charSequence.toString().length() > countTv1Chars) {
                        if (title.getSelectionStart() == (charSequence.length())) {
                            willItems.get(getAdapterPosition()).setCursor(title.getSelectionStart());
                            editWill.editWill(getAdapterPosition(), String.valueOf(charSequence), "end");
                        }
                        else {
                            willItems.get(getAdapterPosition()).setCursor(title.getSelectionStart());
                            editWill.editWill(getAdapterPosition(), String.valueOf(charSequence), "middle");
                        }
                    } else {
                        // Within the limit the text is stored, and the cursor is recorded at the
                        // end of the text, not at the actual selection.
                        willItems.get(getAdapterPosition()).setText(charSequence.toString());
                        willItems.get(getAdapterPosition()).setCursor(charSequence.toString().length());
                    }
                } else if (charSequence.toString().length() > 0 && charSequence.toString().length() < willItems.get(getAdapterPosition()).getText().length()) {
                    willItems.get(getAdapterPosition()).setText(charSequence.toString());
                    willItems.get(getAdapterPosition()).setCursor(charSequence.toString().length());
                    notifyItemChanged(getAdapterPosition());
                } else if (charSequence.length() == 0 && !charSequence.toString().equals(willItems.get(getAdapterPosition()).getText())) {
                    if (charSequence.toString().length() < willItems.get(getAdapterPosition()).getText().length() && getAdapterPosition() > 0) {
                        // All focus flags are cleared first, so only the previous row requests
                        // focus when rebound. Row 0 skips the move and is only cleared.
                        for (int i = 0; i < willItems.size(); i++) {
                            willItems.get(i).setHasFocus(false);
                        }
                        willItems.get(getAdapterPosition() - 1).setHasFocus(true);
                        willItems.get(getAdapterPosition() - 1).setCursor(willItems.get(getAdapterPosition() - 1).getText().length());
                        notifyItemChanged(getAdapterPosition() - 1);
                    }

                    // The emptied row is stored as empty and rebound.
                    willItems.get(getAdapterPosition()).setText("");
                    notifyItemChanged(getAdapterPosition());
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Acts only when the stored text is already empty. On row 0 the index -1 throws
            // IndexOutOfBoundsException, which is caught, so nothing moves.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                Log.e("Here", "DEL");
                Log.e("Here", willItems.get(getAdapterPosition()).getText().length() + "");
                try {
                    if (willItems.get(getAdapterPosition()).getText().length() == 0) {
                        for (int i = 0; i < willItems.size(); i++) {
                            willItems.get(i).setHasFocus(false);
                        }
                        willItems.get(getAdapterPosition() - 1).setHasFocus(true);
                        willItems.get(getAdapterPosition() - 1).setCursor(willItems.get(getAdapterPosition() - 1).getText().length());
                        notifyItemChanged(getAdapterPosition() - 1);
                    }

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            // Returning false lets the EditText still handle the key itself.
            return false;
        }
    }

}
