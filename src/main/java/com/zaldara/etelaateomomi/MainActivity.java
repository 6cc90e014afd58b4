/*
 * Shows the videos stored by MyData, with a banner and a button to the favourites screen. onCreate
 * makes sure the database copy exists, loads every row into mModelList and gives that list to
 * VideoAdapter. Each row shows the title in the asset font, an icon from assets "photo/", and a
 * heart that flips the row's fave flag both in memory and in the database. Tapping the row's
 * content opens ActivityPakhsh with the video's link, name and id.
 */
package com.zaldara.etelaateomomi;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lists every video. A row's heart writes its favourite flag back through MyData, a tap opens
 * the player, and the like control opens the favourites.
 */
public class MainActivity extends ListActivity {
    Typeface font;
    private ArrayList<MyModel> mModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The banner view must exist in activity_main before ShowBanner makes it visible.
        Ad.ShowBanner(this, findViewById(R.id.Banner));
        // Loaded once and shared by every row that getView builds.
        font = Typeface.createFromAsset(getAssets(), "Font.ttf");

        MyData db = new MyData(getApplicationContext());
        // Copies the database from assets when no copy exists, so getData below can open it.
        db.useable();
        db.checkdb();
        mModelList = db.getData();
        // The adapter is backed by mModelList itself, so the row objects edited by the heart are
        // the ones shown.
        setListAdapter(new VideoAdapter());

        findViewById(R.id.like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ActivityFav.class));
            }
        });
    }

    class VideoAdapter extends ArrayAdapter<MyModel> {
        public VideoAdapter() {
            super(MainActivity.this, R.layout.adap, mModelList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, so its listeners
            // and images are set up fresh each time.
            final View row = getLayoutInflater().inflate(R.layout.adap, parent, false);
            final MyModel dm = mModelList.get(position);
            TextView txtname = (TextView) row.findViewById(R.id.label);
            ImageView img = (ImageView) row.findViewById(R.id.img);
            final ImageView fave = (ImageView) row.findViewById(R.id.fave);
            txtname.setTypeface(font);
            txtname.setText(dm.getText());
            // Any fave value other than "1" shows the empty heart.
            fave.setImageResource(dm.getFave().equals("1") ? R.drawable.like : R.drawable.unlike);
            // A missing or unreadable icon only prints the stack trace and leaves the image empty.
            try (InputStream in = getAssets().open("photo/" + dm.getIconRes())) {
                img.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }

            row.findViewById(R.id.panel_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ActivityPakhsh.class);
                    intent.putExtra("link", dm.getImageURL());
                    intent.putExtra("name", dm.getText());
                    intent.putExtra("id", dm.getId());
                    startActivity(intent);
                }
            });
            fave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // liked is the new state: a row at "0" becomes "1" with the filled heart, and
                    // any other value becomes "0".
                    boolean liked = dm.getFave().equals("0");
                    dm.setFave(liked ? "1" : "0");
                    fave.setImageResource(liked ? R.drawable.like : R.drawable.unlike);
                    // The flag is written to the database as well, so the next getData load keeps
                    // it.
                    new MyData(getApplicationContext()).updateDB(liked, dm.getId());
                }
            });
            return row;
        }
    }
}
