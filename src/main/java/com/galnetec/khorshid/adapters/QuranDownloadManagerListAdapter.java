/*
 * Lists reciters, or for type "mafatih" prayer collections, each with an image, a size, how many
 * parts are on disk and a button that plays a sample. For the Quran, the count is the number of
 * surah folders in the download directory. For "mafatih", it is the number of entries in the
 * download folder whose names contain the item's username. One MediaPlayer is shared by all rows,
 * so only one sample plays at a time. playingPos and each Ghari's playing flag decide which row
 * shows the pause icon. The owner must call killPlayer to release the player, and tapping a row
 * opens QuranDownloadManagerInsideActivity with that Ghari as JSON.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.QuranDownloadManagerInsideActivity;
import com.galnetec.khorshid.models.Ghari;
import com.galnetec.khorshid.models.sql.DatabaseHandlerQuranList;
import com.galnetec.khorshid.network.category.SoreListResponse;
import com.galnetec.khorshid.utils.PrefUtils;
import com.galnetec.khorshid.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QuranDownloadManagerListAdapter extends RecyclerView.Adapter<QuranDownloadManagerListAdapter.QuranDownloadManagerViewHolder> {

    private List<Ghari> gharis = new ArrayList<>();
    /**
     * Any value other than "mafatih", including this default, takes the Quran path everywhere.
     */
    private String type = "";
    private SparseBooleanArray expandState = new SparseBooleanArray();
    Typeface iransansBold, iransans;
    Context context;
    String directory;
    /**
     * Index of the row whose sample is playing or preparing, or -1 when none is.
     */
    int playingPos = -1;
    private MediaPlayer mediaPlayer;

    /**
     * Should be set before rows are bound, since binding and clicks read it each time.
     */
    public void setType(String type) {
        this.type = type;
    }

    public QuranDownloadManagerListAdapter(Context context) {
        iransansBold = Typeface.createFromAsset(context.getAssets(), "iransans_bold.ttf");
        iransans = Typeface.createFromAsset(context.getAssets(), "iransans.ttf");
        // External storage root plus the download folder name with every slash removed.
        directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getResources().getString(R.string.app_download_folder).replace("/", "");
        this.context = context;
    }

    /**
     * Stores the caller's list itself and issues no notify.
     */
    public void setGharis(List<Ghari> gharis) {
        this.gharis = gharis;
    }

    public List<Ghari> getGharis() {
        return gharis;
    }

    @Override
    public QuranDownloadManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_quran_download_manager, parent, false);
        QuranDownloadManagerViewHolder viewHolder = new QuranDownloadManagerViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final QuranDownloadManagerViewHolder holder, final int fpos) {
        final int position = fpos;
        // The icon follows the Ghari's playing flag, which playUrl and the completion listener
        // keep up to date.
        if (gharis.get(fpos).isPlaying()) {
            holder.play.setImageResource(R.drawable.pause_icon_circle);
        } else {
            holder.play.setImageResource(R.mipmap.play_icon_circle);
        }
        Picasso.get().load(gharis.get(fpos).getImageUrl()).into(holder.circleImageView);
        holder.title.setTypeface(iransans);
        holder.title.setText(gharis.get(fpos).getName());

        // Size in Persian digits with a megabyte label; a size of 0 is shown as 1.
        holder.size.setText(Utilities.toPersianNumber(String.valueOf(gharis.get(fpos).getFileSize())) + " " + "مگابایت");
        if (gharis.get(fpos).getFileSize() == 0) {
            holder.size.setText(Utilities.toPersianNumber(String.valueOf(1)) + " " + "مگابایت");
        }

        holder.count.setTypeface(iransans);

        // Shows downloaded count over total: for "mafatih" the total is the item's part number,
        // for the Quran a fixed 114, e.g. 5 surah folders gives "۵ / ۱۱۴ سوره". Both counts read
        // disk, and getAudios also reads the database, on every bind.
        if (type.equals("mafatih")) {
            holder.count.setText(Utilities.toPersianNumber(String.valueOf(getAudiosMafatih(gharis.get(fpos).getUsername()))) + " / " + Utilities.toPersianNumber(String.valueOf(gharis.get(fpos).getPartNumber())) + " " + "دعا");
        } else {
            holder.count.setText(Utilities.toPersianNumber(String.valueOf(getAudios(gharis.get(fpos).getUsername()))) + " / " + "۱۱۴ سوره");
        }

        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "mafatih" plays the item's demo URL. The Quran path joins a base URL from
                // preferences (with a built-in fallback), the username, a fixed suffix and ".mp3".
                if (type.equals("mafatih")) {
                    String url = gharis.get(position).getDemo();
                    playUrl(url, position);
                } else {
                    String url = PrefUtils.getFromPrefs(context, "__CURRENT_CDN_BASE_URL__", "https://storage.backtory.com/contentpool/khorshid/") + gharis.get(position).getUsername() + "_033056" + ".mp3";
                    playUrl(url, position);
                }
            }
        });
    }


    /**
     * Plays the sample for a row, or stops it if that row is already playing. A null URL does
     * nothing. Choosing a new row moves the playing flag to it, releases any old player and
     * prepares a new one asynchronously.
     */
    private void playUrl(String url, int position) {
        if (url != null) {
            Log.e("URL", url);
            if (playingPos == position) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                }

                // State is reset even when the player had already stopped on its own.
                playingPos = -1;
                gharis.get(position).setPlaying(false);
                notifyDataSetChanged();
            } else {
                // Only clears a previous row when one is marked playing, since -1 is not a valid
                // index.
                if (playingPos >= 0) {
                    gharis.get(playingPos).setPlaying(false);
                }
                gharis.get(position).setPlaying(true);
                notifyDataSetChanged();

                playingPos = position;

                // The old player is stopped and released before a new one is made, so only one
                // player holds audio resources.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }

                mediaPlayer = new MediaPlayer();

                try {
                    mediaPlayer.setDataSource(url);
                    // prepareAsync() returns at once; playback starts in onPrepared.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the data source can't be set, the new player is dropped and the row goes
                    // back to its play icon.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    gharis.get(position).setPlaying(false);
                    playingPos = -1;
                    notifyDataSetChanged();
                    return;
                }

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // If the user tapped the row again before preparation finished, playingPos
                        // is -1 and the prepared player is not started.
                        if (playingPos >= 0) {
                            mp.start();
                        }
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            // If playingPos is already -1, get throws and the catch swallows it.
                            gharis.get(playingPos).setPlaying(false);
                            notifyDataSetChanged();
                            playingPos = -1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Stops the player if it is playing and releases it in any state. Does nothing when no player
     * was created.
     */
    public void killPlayer() {
        // Only the player is cleared; playingPos and the rows' playing flags keep their values.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Skips an item the list already holds by equals, and issues no notify.
     */
    public void addItem(Ghari ghari) {
        if (!gharis.contains(ghari)) {
            this.gharis.add(ghari);
        }
    }

    @Override
    public int getItemCount() {
        return gharis.size();
    }

    public class QuranDownloadManagerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RoundedImageView circleImageView;
        TextView title, count, size;
        ImageView play, download;
        CircleProgressView circleProgressView;

        QuranDownloadManagerViewHolder(View itemView) {
            super(itemView);
            circleImageView = (RoundedImageView) itemView.findViewById(R.id.item_image);
            title = (TextView) itemView.findViewById(R.id.item_title);
            count = (TextView) itemView.findViewById(R.id.item_count);
            size = (TextView) itemView.findViewById(R.id.item_size);
            play = (ImageView) itemView.findViewById(R.id.item_image_play);
            download = (ImageView) itemView.findViewById(R.id.item_image_option);
            circleProgressView = (CircleProgressView) itemView.findViewById(R.id.item_download_progress);

            // A tap anywhere on the row opens the detail screen; the play button has its own
            // listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                Intent intent = new Intent(context, QuranDownloadManagerInsideActivity.class);
                // The Ghari travels as Gson JSON under "ghari"; "is_mafatih" is added only for
                // that type, so the receiver must treat its absence as false.
                intent.putExtra("ghari", new Gson().toJson(gharis.get(getAdapterPosition())));
                if (type.equals("mafatih")) {
                    intent.putExtra("is_mafatih", true);
                }
                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //counts the surah folders downloaded for the given qari
    private int getAudios(String name) {
        List<String> players = new ArrayList<>();
        int i = 0;
        // The database is read only to learn how many suras there are; each index from 1 to that
        // count is then checked on disk.
        final SQLiteDatabase db = context.openOrCreateDatabase(context.getResources().getString(R.string.khorshid_DB_name), Context.MODE_PRIVATE, null);
        DatabaseHandlerQuranList dataHandler = new DatabaseHandlerQuranList(context);
        dataHandler.onOpen(db);
        List<SoreListResponse> soreListResponses = dataHandler.getAllSura();
        db.close();
        dataHandler.close();
        for (int j = 1; j <= soreListResponses.size(); j++) {
            String soraNo;
            // Pads the index to three digits: 7 gives "007", 42 gives "042", 114 gives "114".
            if (j < 10) {
                soraNo = "" + "00" + String.valueOf(j);
            } else if (j < 100) {
                soraNo = "" + "0" + String.valueOf(j);
            } else {
                soraNo = "" + String.valueOf(j);
            }
            // A surah counts only when a folder named after the username and padded index, e.g.
            // username + "_007", exists as a directory.
            File ff = new File(directory + "/" + name + "_" + soraNo);
            if (ff.isDirectory()) {
                i++;
            }
        }
        return i;
    }

    private int getAudiosMafatih(String name) {
        int q = 0;
        String folderPath;
        // Unlike directory, this path keeps the folder name's slashes as given.
        folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getResources().getString(R.string.app_download_folder);
        File curDirf = new File(folderPath);
        // A missing or non-folder path gives 0.
        if (curDirf.exists() && curDirf.isDirectory()) {
            File[] files = curDirf.listFiles();
            // listFiles() returns null when the folder can't be read
            if (files != null) {
                for (File file : files) {
                    try {
                        // Counts files and folders alike whenever the name contains name anywhere,
                        // so "abc" also matches "abcd_1".
                        if (file.getName().contains(name)) {
                            q++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return q;
    }

}
