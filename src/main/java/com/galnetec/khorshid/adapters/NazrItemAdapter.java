/*
 * Shows a list of NazrResponse items as rows, marks an item done on the server when its checkbox
 * is tapped, and opens an edit or delete popup on a long press. Items enter through addItem, and
 * the caller must trigger a refresh afterwards. Done and delete requests go through Retrofit's
 * enqueue, so their callbacks run later. The callbacks look the captured item up again with
 * indexOf, because its position may have changed in the meantime. A successful done request flags
 * the item, rebinds its row and passes it to the NazrDone listener; a successful delete removes it
 * and redraws the list, while failures show a CustomAlertDialog with a network error message.
 */
package com.galnetec.khorshid.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.NazrAddActivity;
import com.galnetec.khorshid.interfaces.EditNazr;
import com.galnetec.khorshid.interfaces.NazrDone;
import com.galnetec.khorshid.models.NazrResponse;
import com.galnetec.khorshid.network.KhorshidApiUtils;
import com.galnetec.khorshid.network.KhorshidService;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NazrItemAdapter extends RecyclerView.Adapter<NazrItemAdapter.NewsItemViewHolder> {

    /**
     * Backing list shared with callers; row order is list order, and the click callbacks below
     * read and change it directly.
     */
    public List<NazrResponse> newsList = new ArrayList<>();
    /**
     * Receives each item only after the server accepts its done request.
     */
    private NazrDone nazrDone;
    /**
     * Told after the edit screen has been started from the long-press popup.
     */
    EditNazr editNazr;
    private Typeface farsiFont;
    private Typeface farsiFontBold;
    Context context;
    public NazrItemAdapter(Context context, NazrDone nazrDone,EditNazr editNazr) {
        this.context = context;
        // Both typefaces are loaded once per adapter and reused on every bind instead of being
        // read from assets per row.
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        this.nazrDone = nazrDone;
        this.editNazr = editNazr;
    }

    /**
     * Duplicates are rejected by NazrResponse.equals, so adding an equal item twice keeps the list
     * at one entry; no notify call is made here, so the caller must refresh the RecyclerView.
     */
    public void addItem(NazrResponse item) {

        if (!newsList.contains(item))
            newsList.add(item);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public NewsItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_nazr, viewGroup, false);
        return new NewsItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsItemViewHolder newsItemViewHolder, int i) {
        // Rows are recycled, so every branch below sets text, colour, background and visibility
        // explicitly rather than relying on what the view last held.
        newsItemViewHolder.title.setText(newsList.get(i).getTitle());
        newsItemViewHolder.title.setTypeface(farsiFontBold);
        newsItemViewHolder.subtitle.setText(newsList.get(i).getSubtitle());
        newsItemViewHolder.subtitle.setTypeface(farsiFont);
        // A null or empty subtitle uses GONE so the row collapses; the else branch restores
        // VISIBLE for a recycled row that was hidden before.
        if(newsList.get(i).getSubtitle()==null || newsList.get(i).getSubtitle().equals(""))
            newsItemViewHolder.subtitle.setVisibility(View.GONE);
        else
            newsItemViewHolder.subtitle.setVisibility(View.VISIBLE);
        newsItemViewHolder.time.setTypeface(farsiFont);

        // Done items show a fixed label in white on the done background, and the checkbox is
        // INVISIBLE so it keeps its space and the layout does not shift.
        if(newsList.get(i).getIsDone())
        {
            newsItemViewHolder.time.setText("انجام شد");
            newsItemViewHolder.time.setTextColor(context.getResources().getColor(R.color.white));
            newsItemViewHolder.time.setBackgroundResource(R.drawable.nazr_done_bg);
            newsItemViewHolder.checkBox.setVisibility(View.INVISIBLE);
        }
        else {
            // The formatted date is cut just before its first "|" and converted to Persian digits;
            // for example a result of "A | B" becomes "A ". The formatted string must contain "|",
            // since indexOf would otherwise return -1 and substring would throw.
            newsItemViewHolder.time.setText(Utilities.toPersianNumber(Utilities.getDate(newsList.get(i).getDate(), false).substring(0, Utilities.getDate(newsList.get(i).getDate(), false).indexOf("|"))));
            newsItemViewHolder.time.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            newsItemViewHolder.time.setBackgroundResource(R.drawable.nazr_time_bg);
            newsItemViewHolder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox is reset to unchecked because a recycled holder can keep the checked
            // state from an earlier tap; a done state appears only through the done branch after
            // the server confirms.
            newsItemViewHolder.checkBox.setChecked(false);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Both the whole row and the checkbox send clicks to onClick, which acts only on the checkbox;
     * long presses go to onLongClick.
     */
    public class NewsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView title, subtitle, time;
        CheckBox checkBox;

        NewsItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            time = itemView.findViewById(R.id.time);
            checkBox = itemView.findViewById(R.id.checkbox);
            checkBox.setOnClickListener(this);
            itemView.setOnClickListener(this);

            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // A plain row tap also lands here but matches no id, so it does nothing.
            if (view.getId() == R.id.checkbox) {
                // getAdapterPosition returns -1 while the holder is detached or a layout change is
                // pending; in that case the tap is ignored.
                if (getAdapterPosition() >= 0) {
                    KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();
                    // The auth header is "token " followed by the stored value, with any double
                    // quotes removed, so a stored "abc" with quotes becomes token abc.
                    String token = "token " + PrefUtils.getFromPrefs(context, "__USER_TOKEN__", "");
                    if (token.contains("\""))
                        token = token.replaceAll("\"", "");
                    // The request runs asynchronously, so the item is captured now and looked up
                    // again inside the callback.
                    final NazrResponse item = newsList.get(getAdapterPosition());
                    khorshidService.doneNazr(token, item.getId()).enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (response.isSuccessful()) {
                                // The shared item object is changed in place, so the next bind of
                                // its row takes the done branch.
                                item.setIsDone(true);
                                // The position is found again because the list may have changed
                                // while the request ran; -1 means the item is gone and no row is
                                // refreshed.
                                int index = newsList.indexOf(item);
                                if (index >= 0)
                                    notifyItemChanged(index);
                                nazrDone.NazrDone(item);
                            } else {
                                // Rebinding after a rejected request sends the row through the
                                // not-done branch, which clears the checkbox the user just ticked.
                                int index = newsList.indexOf(item);
                                if (index >= 0)
                                    notifyItemChanged(index);
                                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                                customAlertDialog.setMessage(context.getResources().getString(R.string.nazr_network_error));
                                customAlertDialog.setPositiveButton(context.getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        customAlertDialog.close();
                                    }
                                });
                                customAlertDialog.showDialog();
                            }
                            Log.e("RES", String.valueOf(response));
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            // Network or conversion failures get the same treatment as a rejected
                            // response: the row is rebound so the checkbox is cleared, then the
                            // error dialog is shown.
                            int index = newsList.indexOf(item);
                            if (index >= 0)
                                notifyItemChanged(index);
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                            customAlertDialog.setMessage(context.getResources().getString(R.string.nazr_network_error));
                            customAlertDialog.setPositiveButton(context.getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                }
                            });
                            customAlertDialog.showDialog();
                            Log.e("RES", String.valueOf(t));
                        }
                    });
                }
            }
        }

        /**
         * Returning false reports the long press as not consumed; the popup is shown either way.
         */
        public boolean onLongClick(View view) {
            if (getAdapterPosition() >= 0) {
                final Dialog alertDialog = new Dialog(context);
                // Touches outside do not close the popup; it closes after edit, after a successful
                // delete, or through the back key.
                alertDialog.setCanceledOnTouchOutside(false);
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.pop_up_item_properties, null, false);
                TextView edit = popupView.findViewById(R.id.edit);
                edit.setTypeface(farsiFont);
                TextView delete = popupView.findViewById(R.id.delete);
                delete.setTypeface(farsiFont);

                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item is sent as the "data" extra with type "edit"; putExtra accepts
                        // it only because NazrResponse is Serializable or Parcelable. The listener
                        // is then told and the popup dismissed.
                        Intent i = new Intent(context, NazrAddActivity.class);
                        i.putExtra("type","edit");
                        i.putExtra("data", newsList.get(getAdapterPosition()));
                        context.startActivity(i);
                        editNazr.editNazr();
                        alertDialog.dismiss();

                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Delete needs a second confirmation; its negative button only closes it,
                        // and its positive button sends the request.
                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                        customAlertDialog.setMessage("آیا از حذف این مورد اطمینان دارید؟");
                        customAlertDialog.setNegativeButton("خیر", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.setPositiveButton("بله", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                KhorshidService khorshidService = KhorshidApiUtils.getKhorshidService();
                                String token = "token " + PrefUtils.getFromPrefs(context, "__USER_TOKEN__" , "");
                                if (token.contains("\""))
                                    token = token.replaceAll("\"", "");
                                // The item is captured before the asynchronous call so the
                                // callback removes the same object even if positions shift.
                                final NazrResponse item = newsList.get(getAdapterPosition());
                                khorshidService.deleteNazr(token, item.getId()).enqueue(new Callback<Object>() {
                                    @Override
                                    public void onResponse(Call<Object> call, Response<Object> response) {
                                        if (response.isSuccessful()) {
                                            // Removal is by object, not index, and
                                            // notifyDataSetChanged redraws every row; the
                                            // long-press popup is dismissed only on success, so it
                                            // stays open after a failure.
                                            newsList.remove(item);
                                            notifyDataSetChanged();
                                            alertDialog.dismiss();
                                        } else {
                                            // Any exception raised while building or showing the
                                            // error dialog is printed instead of being thrown out
                                            // of the callback.
                                            try {
                                                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                                                customAlertDialog.setMessage(context.getResources().getString(R.string.nazr_network_error));
                                                customAlertDialog.setPositiveButton(context.getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        customAlertDialog.close();
                                                    }
                                                });
                                                customAlertDialog.showDialog();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Log.e("RES", String.valueOf(response));
                                    }

                                    @Override
                                    public void onFailure(Call<Object> call, Throwable t) {
                                        Log.e("RES", String.valueOf(t));
                                        try {
                                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                                            customAlertDialog.setMessage(context.getResources().getString(R.string.nazr_network_error));
                                            customAlertDialog.setPositiveButton(context.getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    customAlertDialog.close();
                                                }
                                            });
                                            customAlertDialog.showDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // The confirmation closes as soon as the request is queued, before
                                // any response arrives.
                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.showDialog();

                    }
                });

                // The no-title feature must be requested before setContentView, or Android throws;
                // the transparent window background lets the popup layout's own shape show.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setContentView(popupView);
                alertDialog.show();
            }

            return false;
        }
    }
}
