/*
 * Shows a list of memory entries as cards in a RecyclerView, each with a title, date, poster image
 * and text. Callers fill the adapter through addItem and clear and then notify it themselves;
 * onBindViewHolder reads each row from newsList by position. A tap opens the entry's content in
 * NewsInsidePageActivity, while a long press on lists created with type "user" opens an
 * edit/delete popup. Delete goes through a confirmation dialog and then an asynchronous server
 * call whose callback removes the entry from newsList and redraws the list.
 */
package com.galnetec.khorshid.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.MemoryAddActivity;
import com.galnetec.khorshid.activities.NewsInsidePageActivity;
import com.galnetec.khorshid.models.MemoryResponse;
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

public class MemoryItemAdapter extends RecyclerView.Adapter<MemoryItemAdapter.NewsItemViewHolder> {
    Context context;

    /**
     * Set to true when the edit screen is opened from the popup; nothing in this class resets it,
     * so it stays true until other code changes it.
     */
    public boolean backFromDetail;

    /**
     * Backing list for every row; it is public, so code that changes it directly must also call a
     * notify method on the adapter.
     */
    public List<MemoryResponse> newsList = new ArrayList<>();

    private Typeface farsiFont;
    private Typeface farsiFontBold;
    /**
     * Chooses the long-press behaviour: only the exact value "user" enables the edit/delete popup.
     * With a null type, onLongClick throws inside its try, the exception is caught and printed,
     * and the method returns false.
     */
    String type;

    /**
     * Empties the list without notifying the RecyclerView, so the caller must notify the adapter
     * afterwards.
     */
    public void clear() {
        newsList.clear();
    }

    public MemoryItemAdapter(Context context, String type) {
        this.context = context;
        // Both fonts are loaded from assets once here and reused by every bind and popup, rather
        // than read again for each row.
        farsiFont = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        farsiFontBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        this.type = type;
    }

    /**
     * Appends an entry unless List.contains, which compares with MemoryResponse.equals, already
     * finds it. Like clear, it does not notify, so a batch of adds can be followed by a single
     * notify call.
     */
    public void addItem(MemoryResponse item) {
        if (!newsList.contains(item))
            newsList.add(item);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public NewsItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_memory_item, parent, false);
        return new NewsItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(NewsItemViewHolder holder, int position) {


        // Each row reads its entry by position; the title and date use the bold font and the
        // description uses the regular one.
        holder.title.setText(newsList.get(position).getContent().getTitle());
        holder.title.setTypeface(farsiFontBold);
        holder.date.setText(Utilities.getDate(newsList.get(position).getCreatedAt(), Boolean.FALSE));
        holder.date.setTypeface(farsiFontBold);
        // The poster field is preferred, and the row falls back to posterUrl only when poster is
        // null or empty.
        String image = newsList.get(position).getContent().getPoster();
        if (image == null || image.equals("")) {
            image = newsList.get(position).getContent().getPosterUrl();
        }
        // Picasso loads asynchronously and shows the placeholder until the image arrives. The
        // visibility is set explicitly so every recycled row shows its image view.
        Picasso.get().load(image).placeholder(R.mipmap.content_placeholder).into(holder.image);
        holder.image.setVisibility(View.VISIBLE);
        holder.description.setText(newsList.get(position).getContent().getText());
        holder.description.setTypeface(farsiFont);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Holds one card's views and acts as both its click and long-click listener. It reads the
     * entry through getAdapterPosition when the event happens, not when the row was bound.
     */
    public class NewsItemViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        TextView title;
        TextView date;
        RoundedImageView image;
        TextView description;


        NewsItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            description = itemView.findViewById(R.id.subtitle);
            image = itemView.findViewById(R.id.image);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }


        @Override
        public boolean onLongClick(View v) {

            try {
                // The popup is built fresh on every long press. Its edit and delete handlers close
                // over this holder, so they resolve the entry by getAdapterPosition when tapped.
                if (type.equals("user")) {
                    final Dialog alertDialog = new Dialog(context);
                    alertDialog.setCanceledOnTouchOutside(false);
                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = layoutInflater.inflate(R.layout.pop_up_item_properties, null, false);

                    TextView editButton = view.findViewById(R.id.edit);
                    editButton.setTypeface(farsiFont);
                    TextView deleteButton = view.findViewById(R.id.delete);
                    deleteButton.setTypeface(farsiFont);

                    editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Edit hands MemoryAddActivity only the entry's id plus edit=true,
                            // then closes the popup.
                            backFromDetail = true;
                            Intent intent = new Intent(context, MemoryAddActivity.class);
                            intent.putExtra("id", newsList.get(getAdapterPosition()).getId());
                            intent.putExtra("edit", true);
                            context.startActivity(intent);
                            alertDialog.dismiss();
                        }
                    });

                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // Delete does not act at once: a second confirmation dialog is shown
                            // first, and choosing "no" closes both that dialog and the popup.
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
                            customAlertDialog.setMessage("آیا از حذف این مورد اطمینان دارید؟");
                            customAlertDialog.setNegativeButton("خیر", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customAlertDialog.close();
                                    alertDialog.dismiss();
                                }
                            });

                            customAlertDialog.setPositiveButton("بله", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Confirming builds the header value as "Token " followed by
                                    // the stored token, so a stored abc gives "Token abc".
                                    KhorshidService client = KhorshidApiUtils.getKhorshidService();

                                    // Strip any quotes around the stored token
                                    String tmp = "Token " + PrefUtils.getFromPrefs(context, "__USER_TOKEN__", "");
                                    if (tmp.contains("\"")) {
                                        tmp = tmp.replaceAll("\"", "");
                                    }

                                    String token = tmp;

                                    // The entry is captured before the call so the callback
                                    // removes that same object even if rows shift while the
                                    // request is pending; getAdapterPosition is read only once,
                                    // here.
                                    final MemoryResponse item = newsList.get(getAdapterPosition());
                                    client.deleteMemory(token, item.getId()).enqueue(new Callback<Object>() {
                                        @Override
                                        public void onResponse(Call<Object> call, Response<Object> response) {


                                            // The item chosen at confirm time is removed only when
                                            // the server accepted the delete.
                                            // notifyDataSetChanged redraws every row because the
                                            // list has already been changed.
                                            if (response.isSuccessful()) {
                                                newsList.remove(item);
                                            }
                                            // The response is logged for both outcomes. On an
                                            // error response the list is left as it was, but both
                                            // dialogs still close and the list is still redrawn.
                                            Log.e("RES", String.valueOf(response));
                                            customAlertDialog.close();
                                            alertDialog.dismiss();
                                            notifyDataSetChanged();


                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                                            // A network failure leaves newsList unchanged. The
                                            // confirmation dialog is already closed, but the item
                                            // popup stays open behind the error dialog.
                                            Log.e("RES", String.valueOf(t));

                                            // Any exception while building or showing the error
                                            // dialog is caught and only printed, so the failure
                                            // callback itself does not throw.
                                            try {
                                                final CustomAlertDialog dialog = new CustomAlertDialog(context);


                                                dialog.setMessage(context.getResources().getString(R.string.nazr_network_error));
                                                dialog.setPositiveButton(context.getResources().getString(R.string.network_error_ok), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {


                                                        dialog.close();
                                                    }
                                                });

                                                dialog.showDialog();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    // The confirmation dialog is closed right after enqueueing, so
                                    // the user sees only the popup while the request runs; the
                                    // callback closes the dialog again when it returns.
                                    customAlertDialog.close();

                                }
                            });
                            customAlertDialog.showDialog();

                        }
                    });

                    // The no-title feature must be requested before setContentView, which is why
                    // the content view is set only after the window is configured.
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    try {
                        // A failure here is logged and ignored so the popup still shows, only
                        // without the transparent background.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    } catch (Exception e) {
                        Log.e("ContentValues", "onLongClick: " + e);
                    }
                    alertDialog.setContentView(view);
                    alertDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The long press is consumed only for user lists, so the menu is not covered by the
            // card's ordinary click; other lists still run the click when the finger lifts.
            return "user".equals(type);
        }

        @Override
        public void onClick(View view) {
            try {

                // A tap sends the entry's content object and its title, with type "content". Any
                // exception, including a lookup at NO_POSITION, is caught and printed, so a tap
                // does not crash the list.
                Intent intent = new Intent(context, NewsInsidePageActivity.class);
                intent.putExtra("item", newsList.get(getAdapterPosition()).getContent());
                intent.putExtra("type", "content");
                intent.putExtra("title", newsList.get(getAdapterPosition()).getContent().getTitle());
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
