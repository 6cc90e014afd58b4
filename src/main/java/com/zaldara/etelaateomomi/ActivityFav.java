/*
 * Shows the items marked as favorite in a list and lets the user open, unmark or share them.
 * onCreate loads every record from MyData, keeps those whose fave flag is "1" in mDummyModelList,
 * and binds that list through FavAdapter. Tapping a row opens ActivityPakhsh with the item's link,
 * name and id. The heart icon on a row flips the flag in memory and through MyData.updateDB;
 * unmarking also drops the row from the list. The top bar wires up a banner, an ad icon, a share
 * chooser and a drop-down menu that popupDisplay builds anew on each tap.
 */
package com.zaldara.etelaateomomi;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovio.Pandora;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ActivityFav extends ListActivity {
    FavAdapter favAdapter;
    ImageView share, ads;

    Typeface font;
    /**
     * mDummyModelListAll holds every record returned by getData. mDummyModelList is the filtered
     * subset that FavAdapter reads and that unmarking shrinks.
     */
    private ArrayList<MyModel> mDummyModelList, mDummyModelListAll;

    /**
     * onCreate calls this with true right after setting the content view.
     */
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Each call inflates a fresh menu view and wires its listeners to that new popup instance. The
     * like row is hidden here, so its listener can never fire from this screen.
     */
    private PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_layout_menu, null);
        RelativeLayout pri = (RelativeLayout) view.findViewById(R.id.privacy);
        RelativeLayout apps = (RelativeLayout) view.findViewById(R.id.apps);
        RelativeLayout like = (RelativeLayout) view.findViewById(R.id.like);
        ImageView rate = (ImageView) view.findViewById(R.id.rate);
        like.setVisibility(View.GONE);

        // A code of 0 or less hides the apps row. With a positive code, the row is shown at once
        // if the status is ready and true. If the status is not ready yet, one recheck runs 4000
        // ms later.
        if (Pandora.get().get_Applist_Code() > 0) {
            if (Pandora.get().is_ApplistStatus_Ready()) {
                if (Pandora.get().get_ApplistStatus())
                    apps.setVisibility(View.VISIBLE);
            } else {
                // status not known yet: check again a little later
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Pandora.get().is_ApplistStatus_Ready())
                            if (Pandora.get().get_ApplistStatus())
                                apps.setVisibility(View.VISIBLE);

                    }
                }, 4000);

            }


            // This check is posted whenever the code is positive, whatever the first check found.
            // So the special applist can still reveal the apps row 20 seconds after the menu
            // opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Pandora.get().is_SpacialApplist_Ready())
                        if (Pandora.get().get_spacialApplist())
                            apps.setVisibility(View.VISIBLE);
                }
            }, 20 * 1000);

        } else {
            apps.setVisibility(View.GONE);
        }



        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActivityFav.class);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = getString(R.string.privacy_link);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                popupWindow.dismiss();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goMarket);

                popupWindow.dismiss();
            }
        });
        apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ad.ShowAppList();
                popupWindow.dismiss();
            }
        });

        // Being focusable and outside-touchable, with a background set, lets a tap outside the
        // popup close it.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        return popupWindow;
    }

    /**
     * super finishes this screen, and then a new MainActivity is started with no flags. So back
     * always lands on the main screen, however this one was reached.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * The content view must be set before the findViewById calls below. useable and checkdb run on
     * the database helper before getData reads from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        setStatusBarTranslucent(true);
        Ad.ShowBanner(this, findViewById(R.id.Banner));


        ListView listView = getListView();
        mDummyModelList = new ArrayList<>();
        mDummyModelListAll = new ArrayList<>();

        font = Typeface.createFromAsset(getAssets(),"Font.ttf");

        MyData db = new MyData(getApplicationContext());
        db.useable();
        db.checkdb();

        // keep only the items marked as favorite
        mDummyModelListAll= db.getData();
        // Only an exact "1" counts as a favorite. For example, records flagged "1", "0", "1" leave
        // two items in mDummyModelList, in their original order.
        for (int i = 0; i <mDummyModelListAll.size() ; i++) {
            if(mDummyModelListAll.get(i).getFave().equals("1")){
                mDummyModelList.add(mDummyModelListAll.get(i));
            }

        }

        ads = (ImageView) findViewById(R.id.ads);
        share = (ImageView) findViewById(R.id.share);


        // The adapter is created after filtering. Because getCount reads mDummyModelList directly,
        // later removals show up once notifyDataSetChanged is called.
        favAdapter = new FavAdapter();
        listView.setAdapter(favAdapter);

        ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Ad.ShowMiddleSplash(getApplicationContext());
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "دریافت اپلیکیشن از لینک\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "The title");
                startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری متن با..."));
            }
        });

        ImageView menu = (ImageView) findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap and anchored just below the menu icon with no
                // offset.
                popupDisplay().showAsDropDown(view, 0, 0);
            }
        });
    }



    /**
     * The adapter is constructed with no backing array. getCount and getView are overridden to
     * read the outer mDummyModelList, so ArrayAdapter's own storage stays empty.
     */
    class FavAdapter extends ArrayAdapter<MyModel> {
        public FavAdapter() {
            super(ActivityFav.this, R.layout.adap);
        }

        @Override
        public int getCount() {
            return mDummyModelList.size();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so every
            // visible row redoes its listeners and its asset image load.
            final View row = getLayoutInflater().inflate(R.layout.adap, parent, false);

            TextView txtname = (TextView) row.findViewById(R.id.label);
             ImageView img = (ImageView) row.findViewById(R.id.img);
             ImageView fave = (ImageView) row.findViewById(R.id.fave);
            RelativeLayout lay = (RelativeLayout) row.findViewById(R.id.panel_content);


            txtname.setTypeface(font);

            // Retrieve the model instance using the position
             MyModel dm = mDummyModelList.get(position);

            // Set text
            txtname.setText(dm.getText());

            lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras are read from mDummyModelList at click time, by the position
                        // captured when this row was bound.
                        Intent intent = new Intent(ActivityFav.this, ActivityPakhsh.class);
                        intent.putExtra("link", mDummyModelList.get(position).getImageURL());
                        intent.putExtra("name",mDummyModelList.get(position).getText());
                        intent.putExtra("id",mDummyModelList.get(position).getId());
                        startActivity(intent);
                        Ad.ShowMiddleSplash(getApplicationContext());
                    }

                });

            // Rows on this screen normally carry "1" and show the like icon. Any other value shows
            // unlike.
            if(mDummyModelList.get(position).getFave().equals("1")){
                fave.setImageResource(R.drawable.like);
            }else{
                fave.setImageResource(R.drawable.unlike);
            }
            fave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "0" becomes "1" and is saved with true. Any other value becomes "0", is
                    // saved with false, and the row is removed. After removal,
                    // notifyDataSetChanged rebinds the rows so their listeners capture the new
                    // positions. For example, unmarking position 1 in a list of three leaves a
                    // count of 2, and the former position 2 moves to 1.
                    if (mDummyModelList.get(position).getFave().equals("0")) {
                        mDummyModelList.get(position).setFave("1");
                        for (int i = 0; i < mDummyModelList.size(); i++) {
                            if (mDummyModelList.get(i).equals(mDummyModelList.get(position).getId())) {
                                mDummyModelList.get(i).setFave("1");
                                break;
                            }
                        }
                        fave.setImageResource(R.drawable.like);
                        MyData data = new MyData(getApplicationContext());
                        // A new MyData helper is created for each tap. It is given the item's id
                        // with the new state.
                        data.updateDB(true, mDummyModelList.get(position).getId());
                        Toast.makeText(getApplicationContext(), "به علاقه مندی ها اضافه شد...", Toast.LENGTH_SHORT).show();

                    } else {
                        mDummyModelList.get(position).setFave("0");
                        for (int i = 0; i < mDummyModelList.size(); i++) {
                            if (mDummyModelList.get(i).equals(mDummyModelList.get(position).getId())) {
                                mDummyModelList.get(i).setFave("0");
                                break;
                            }
                        }
                        fave.setImageResource(R.drawable.unlike);
                        MyData data = new MyData(getApplicationContext());
                        data.updateDB(false, mDummyModelList.get(position).getId());
                        Toast.makeText(getApplicationContext(), "از علاقه مندی ها حذف شد...", Toast.LENGTH_SHORT).show();
                        // no longer a favorite: drop it from this list
                        mDummyModelList.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });


            // reads an image from asset folder
            InputStream is = null;
            // Icons are read from the assets photo folder, by the file name getIconRes returns. If
            // opening fails, the trace is printed and the stream stays null, so the close below is
            // skipped.
            AssetManager assetManager = row.getContext().getAssets();
            try {
                is = assetManager.open("photo/" + mDummyModelList.get(position).getIconRes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            img.setImageBitmap(bitmap);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Return the completed view to render on screen
            return row;
        }
    }
}
