/*
 * Shows a fixed list of tool entries, each a title string resource and an icon resource from
 * JabeAbzarIcon, and opens the matching screen on tap. Binding dims the rules and khatm entries
 * and swaps their content for a badge. The click handler switches on the entry's title resource id
 * to choose an activity, so that id doubles as the entry's key. The will and nazr screens receive
 * the pass value that setPass copied into the entries, and the reminder list needs a stored user
 * token, otherwise a login prompt is shown.
 */
package com.galnetec.khorshid.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.AhadisActivity;
import com.galnetec.khorshid.activities.AzanActivity;
import com.galnetec.khorshid.activities.CalendarActivity;
import com.galnetec.khorshid.activities.GalleryActivity;
import com.galnetec.khorshid.activities.JabeAbzarActivity;
import com.galnetec.khorshid.activities.NazrActivity;
import com.galnetec.khorshid.activities.OqatShariActivity;
import com.galnetec.khorshid.activities.QeblenamaActivity;
import com.galnetec.khorshid.activities.ReminderListActivity;
import com.galnetec.khorshid.activities.RingtoneActivity;
import com.galnetec.khorshid.activities.WillActivity;
import com.galnetec.khorshid.activities.authetnication.ActivityLogin;
import com.galnetec.khorshid.models.JabeAbzarIcon;
import com.galnetec.khorshid.utils.CustomAlertDialog;
import com.galnetec.khorshid.utils.PrefUtils;

import java.util.List;

public class JabeAbzarAdapter extends RecyclerView.Adapter<JabeAbzarAdapter.JabeAbzarViewHolder>{

    private List<JabeAbzarIcon> jabeAbzarList;
    private Context ctx ;
    /**
     * Reused by every tap and by the login dialog's button; it only holds the most recently built
     * intent.
     */
    public Intent intent;
    private JabeAbzarActivity jabeAbzarActivity ;
    private Typeface iransans;
    private Typeface iransansBold;

    public JabeAbzarAdapter(List<JabeAbzarIcon> jabeAbzarList, JabeAbzarActivity jabeAbzarActivity) {
        this.jabeAbzarList = jabeAbzarList;
        this.jabeAbzarActivity = jabeAbzarActivity;
        this.ctx = jabeAbzarActivity;
        // With a null activity the fonts stay null, and setTypeface(null) leaves the titles in the
        // default font.
        if(ctx != null){
            iransans = Typeface.createFromAsset(ctx.getAssets(), "iransans.ttf");
            iransansBold = Typeface.createFromAsset(ctx.getAssets(), "iransans_bold.ttf");
        }
    }

    /**
     * Must run before a tap on the will or nazr entry for those screens to receive the value;
     * every entry gets the same pass.
     */
    public void setPass(String pass)
    {
        for (int i = 0; i < jabeAbzarList.size(); i++)
            jabeAbzarList.get(i).setPass(pass);
    }

    @Override
    public JabeAbzarAdapter.JabeAbzarViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_jabe_abzar, viewGroup,false) ;

        return new JabeAbzarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JabeAbzarAdapter.JabeAbzarViewHolder jabeAbzarViewHolder, int i) {

        // getTitle returns a string resource id, used both as the shown text and, in onClick, as
        // the entry's key.
        JabeAbzarIcon jabeAbzarIcon = jabeAbzarList.get(i);

        jabeAbzarViewHolder.title.setText(jabeAbzarIcon.getTitle());
        jabeAbzarViewHolder.title.setTypeface(iransans);
        // The icon is a bundled resource id, so it is set directly with no loading step.
        jabeAbzarViewHolder.icon.setImageResource(jabeAbzarIcon.getIcon());

        // Equal start and end alpha with zero duration and fillAfter hold the view at half opacity
        // at once, giving a static dim effect.
        AlphaAnimation animation1 = new AlphaAnimation(0.5f, 0.5f);
        animation1.setDuration(0);
        animation1.setFillAfter(true);

        // Sections not available yet are dimmed and marked with the "coming soon" badge
        if(jabeAbzarIcon.getTitle().equals(R.string.rules_txt) || jabeAbzarIcon.getTitle().equals(R.string.khatm_txt)){
            jabeAbzarViewHolder.bg.startAnimation(animation1);
            jabeAbzarViewHolder.bezoodiBadge.setVisibility(View.VISIBLE);
            jabeAbzarViewHolder.jabeAbzarLayout.setVisibility(View.GONE);
        } else {
            // clearAnimation removes the dimming from a reused holder that showed a disabled entry
            // before.
            jabeAbzarViewHolder.bg.clearAnimation();
            jabeAbzarViewHolder.bezoodiBadge.setVisibility(View.GONE);
            jabeAbzarViewHolder.jabeAbzarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return jabeAbzarList.size();
    }

    public class JabeAbzarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView title;
        ImageView icon;
        RelativeLayout bg;
        RelativeLayout jabeAbzarLayout;
        ImageView  bezoodiBadge;

        JabeAbzarViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.jabeAbzarText);
            this.icon = (ImageView) view.findViewById(R.id.jabeAbzarIcon);
            this.bg = (RelativeLayout) view.findViewById(R.id.jabeAbzarIconContent);
            this.jabeAbzarLayout = (RelativeLayout) view.findViewById(R.id.jabe_abzar_layout);
            this.bezoodiBadge = (ImageView) view.findViewById(R.id.bezoodiBadge);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The entry's title resource id picks the screen. Ids without a case, including
            // rules_txt and khatm_txt, fall to the default branch and only show a toast.
            switch (jabeAbzarList.get(getAdapterPosition()).getTitle()) {
                case R.string.gallery_txt:
                    // Gallery and religious places open the same activity, told apart by the type
                    // extra, a fixed title and a fixed parentId.
                    intent = new Intent(ctx, GalleryActivity.class);
                    intent.putExtra("type", "gallery");
                    intent.putExtra("title", "گالری مذهبی");
                    intent.putExtra("parentId", 1867);
                    ctx.startActivity(intent);
                    break;
                case R.string.religious_places_txt:
                    intent = new Intent(ctx, GalleryActivity.class);
                    intent.putExtra("type", "religious_places");
                    intent.putExtra("title", "اماکن متبرکه");
                    intent.putExtra("parentId", 1866);
                    ctx.startActivity(intent);
                    break;
                case R.string.qeblenam_txt:
                    intent = new Intent(ctx, QeblenamaActivity.class);
                    ctx.startActivity(intent);
                    break;
                case R.string.oqatshari_txt:
                    intent = new Intent(ctx, OqatShariActivity.class);
                    ctx.startActivity(intent);
                    break;
                case R.string.ringtone_txt:
                    intent = new Intent(ctx, RingtoneActivity.class);
                    ctx.startActivity(intent);
                    break;
                case R.string.will_txt:
                    intent = new Intent(ctx, WillActivity.class);
                    intent.putExtra("pass", jabeAbzarList.get(getAdapterPosition()).getPass());
                    ctx.startActivity(intent);
                    break;
                case R.string.yadavari_txt:
                    // An empty stored token means no logged-in user: the dialog either opens login
                    // with type "reminder" or just closes, and with a token the reminder list
                    // opens directly.
                    if(PrefUtils.getFromPrefs(ctx, "__USER_TOKEN__", "").equals("")) {
                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ctx);
                        customAlertDialog.setMessage(ctx.getResources().getString(R.string.auth_error));
                        customAlertDialog.setPositiveButton(ctx.getResources().getString(R.string.auth_error_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                intent = new Intent(ctx, ActivityLogin.class);
                                intent.putExtra("type", "reminder");
                                ctx.startActivity(intent);
                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.setNegativeButton(ctx.getResources().getString(R.string.auth_error_not), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                customAlertDialog.close();
                            }
                        });
                        customAlertDialog.showDialog();
                    }
                    else{
                        intent = new Intent(ctx, ReminderListActivity.class);
                        ctx.startActivity(intent);
                    }
                    break;
                case R.string.nazr_txt:
                    intent = new Intent(ctx, NazrActivity.class);
                    intent.putExtra("pass",jabeAbzarList.get(getAdapterPosition()).getPass());
                    ctx.startActivity(intent);
                    break;
                case R.string.taqvim_txt:
                    intent = new Intent(ctx, CalendarActivity.class);
                    ctx.startActivity(intent);
                    break;
                case R.string.azan_txt:
                    intent = new Intent(ctx, AzanActivity.class);
                    ctx.startActivity(intent);
                    break;
                case R.string.ahadis_txt:
                    intent = new Intent(ctx, AhadisActivity.class);
                    ctx.startActivity(intent);
                    break;
                default:
                    // The message tells the user this section will be enabled in the future.
                    Toast.makeText(ctx, "این بخش در آینده فعال خواهد شد", Toast.LENGTH_SHORT).show();
            }
        }
}
}
