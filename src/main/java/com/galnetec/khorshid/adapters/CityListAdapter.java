/*
 * Builds a fixed in-memory list of 31 named places with latitude and longitude, shows each name in
 * a RecyclerView row, and hands the tapped place to a ChooseCity callback. The constructor fills
 * the list in a set order, so row 0 is the first entry added and row 30 the last. Binding reads
 * only the name, while a tap reads name, latitude and longitude from the same list index. The
 * cities field is public, so other code can read or change the list, and the adapter shows
 * whatever it holds at bind time.
 */
package com.galnetec.khorshid.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnetec.khorshid.ChooseCity;
import com.galnetec.khorshid.R;
import com.galnetec.khorshid.models.City;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityListAdapterViewHolder> {

    /**
     * Public and pre-filled by the constructor; getItemCount and both row handlers index straight
     * into it, so changes to it must be followed by a notify call on the adapter.
     */
    public List<City> cities = new ArrayList<>();
    ChooseCity chooseCity;
    Context context;
    Activity activity;
    Typeface iranSans;

    public CityListAdapter(Context context, Activity activity , ChooseCity chooseCity) {
        this.context = context;
        this.activity = activity;
        this.chooseCity = chooseCity;

        // The font comes from the context's assets, so a null context throws here before any entry
        // is added.
        iranSans=Typeface.createFromAsset(context.getAssets(),  "iransans.ttf");


         // Each entry below follows the same three steps: create a City, set its name and then its
         // latitude and longitude as decimal numbers (here 38.08 and 46.30), and append it; the
         // append order fixes the row position, so this entry is row 0.
         City zero = new City();

        zero.setCityName("آذربایجان شرقی");
        zero.setLatitude(38.08);
        zero.setLongitude(46.30);

        cities.add(zero);

         City one = new City();


        one.setCityName("آذربایجان غربی");
        one.setLatitude(37.33);
        one.setLongitude(45.05);

        cities.add(one);

        City two = new City();


        two.setCityName("اردبیل");
        two.setLatitude(38.25);
        two.setLongitude(48.28);

        cities.add(two);


        City three = new City();

        three.setCityName("اصفهان");
        three.setLatitude(32.65);
        three.setLongitude(51.67);

        cities.add(three);

        City four = new City();


        four.setCityName("البرز");
        four.setLatitude(35.82);
        four.setLongitude(50.97);

        cities.add(four);


         City five = new City();

        five.setCityName("ایلام");
        five.setLatitude(33.63);
        five.setLongitude(46.42);

        cities.add(five);


         City six = new City();

        six.setCityName("بوشهر");
        six.setLatitude(28.96);
        six.setLongitude(50.84);

        cities.add(six);

         City seven = new City();


        // This entry lands at index 7, so tapping the eighth row sends 35.68 and 51.42 to
        // chooseCity.
        seven.setCityName("تهران");
        seven.setLatitude(35.68);
        seven.setLongitude(51.42);

        cities.add(seven);

         City eight = new City();


        eight.setCityName("چهارمحال و بختیاری");
        eight.setLatitude(32.32);
        eight.setLongitude(50.85);

        cities.add(eight);

         City nine = new City();


        nine.setCityName("خراسان جنوبی");
        nine.setLatitude(32.88);
        nine.setLongitude(59.22);

        cities.add(nine);

         City ten = new City();


        ten.setCityName("خراسان رضوی");
        ten.setLatitude(36.30);
        ten.setLongitude(59.57);

        cities.add(ten);

         City eleven = new City();


        eleven.setCityName("خراسان شمالی");
        eleven.setLatitude(37.47);
        eleven.setLongitude(57.33);

        cities.add(eleven);

         City twelve = new City();


        twelve.setCityName("خوزستان");
        twelve.setLatitude(31.52);
        twelve.setLongitude(48.68);

        cities.add(twelve);

         City thirteen = new City();


        thirteen.setCityName("زنجان");
        thirteen.setLatitude(36.67);
        thirteen.setLongitude(48.48);

        cities.add(thirteen);

         City fourteen = new City();

        fourteen.setCityName("سمنان");
        fourteen.setLatitude(35.57);
        fourteen.setLongitude(53.38);

        cities.add(fourteen);


         City fifteen = new City();


        fifteen.setCityName("سیستان و بلوچستان");
        fifteen.setLatitude(29.50);
        fifteen.setLongitude(60.85);

        cities.add(fifteen);

         City sixteen = new City();


        sixteen.setCityName("فارس");
        sixteen.setLatitude(29.62);
        sixteen.setLongitude(52.53);

        cities.add(sixteen);

         City seventeen = new City();


        seventeen.setCityName("قزوین");
        seventeen.setLatitude(36.45);
        seventeen.setLongitude(50.00);

        cities.add(seventeen);

         City eighteen = new City();


        eighteen.setCityName("قم");
        eighteen.setLatitude(34.65);
        eighteen.setLongitude(50.95);

        cities.add(eighteen);


         City nineteen = new City();


        nineteen.setCityName("کردستان");
        nineteen.setLatitude(35.30);
        nineteen.setLongitude(47.02);

        cities.add(nineteen);


         City twenty = new City();


        twenty.setCityName("کرمان");
        twenty.setLatitude(30.28);
        twenty.setLongitude(57.06);

        cities.add(twenty);

        City twentyone = new City();


        twentyone.setCityName("کرمانشاه");
        twentyone.setLatitude(34.32);
        twentyone.setLongitude(47.06);

        cities.add(twentyone);

         City twentytwo = new City();


        twentytwo.setCityName("\u06a9\u0647\u06af\u06cc\u0644\u0648\u06cc\u0647 \u0648 \u0628\u0648\u06cc\u0631\u0627\u062d\u0645\u062f");
        twentytwo.setLatitude(30.82);
        twentytwo.setLongitude(51.68);

        cities.add(twentytwo);

         City twentythree = new City();


        twentythree.setCityName("گلستان");
        twentythree.setLatitude(36.83);
        twentythree.setLongitude(54.48);

        cities.add(twentythree);

         City twentyfour = new City();


        twentyfour.setCityName("گیلان");
        twentyfour.setLatitude(37.30);
        twentyfour.setLongitude(49.63);

        cities.add(twentyfour);

         City twentyfive = new City();


        twentyfive.setCityName("لرستان");
        twentyfive.setLatitude(33.48);
        twentyfive.setLongitude(48.35);

        cities.add(twentyfive);

         City twentysix = new City();


        twentysix.setCityName("مازندران");
        twentysix.setLatitude(36.55);
        twentysix.setLongitude(53.10);

        cities.add(twentysix);

         City twentyseven = new City();


        twentyseven.setCityName("مرکزی");
        twentyseven.setLatitude(34.08);
        twentyseven.setLongitude(49.70);

        cities.add(twentyseven);

         City twentyeight = new City();


        twentyeight.setCityName("هرمزگان");
        twentyeight.setLatitude(27.18);
        twentyeight.setLongitude(56.27);

        cities.add(twentyeight);

         City twentynine = new City();


        twentynine.setCityName("همدان");
        twentynine.setLatitude(34.77);
        twentynine.setLongitude(48.58);

        cities.add(twentynine);

         City thirty = new City();


        // The last entry added, at index 30, which makes getItemCount return 31.
        thirty.setCityName("یزد");
        thirty.setLatitude(31.90);
        thirty.setLongitude(54.37);

        cities.add(thirty);


    }



    @Override
    public CityListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent lets the layout params of the cell's root apply, while false leaves
        // attaching the row to RecyclerView itself.
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.city_cell, parent, false);
        return new CityListAdapterViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(CityListAdapterViewHolder holder, int position) {


        final City profile = cities.get(position);

        // The font is shared by all rows and set again on every bind, so a recycled row always
        // ends up with it.
        holder.name.setTypeface(iranSans);
        holder.name.setText(profile.getCityName());
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }



    public class CityListAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;

        CityListAdapterViewHolder(View itemView) {
            super(itemView);
            // Both the row and the name text view get this listener, so a tap on the text or on
            // the rest of the row reaches the same onClick.
            name = (TextView) itemView.findViewById(R.id.city_name);
            itemView.setOnClickListener(this);
            name.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read once for each of the three values; all three calls happen
            // within the same click, so they return the same index and the values come from one
            // City, e.g. row 7 sends its name with 35.68 and 51.42.
            chooseCity.chooseCity(cities.get(getAdapterPosition()).getCityName(), cities.get(getAdapterPosition()).getLatitude() ,cities.get(getAdapterPosition()).getLongitude());
        }
    }
}
