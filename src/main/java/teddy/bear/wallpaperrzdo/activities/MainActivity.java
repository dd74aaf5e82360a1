/*
 * Sets up the home screen and loads the category list from the server. Both server calls go
 * through requestList, which queues a GET on App's Volley queue and hands the response's "result"
 * array to a lambda. The category list fills the adapter; a tap may first show an interstitial,
 * and only then fetches that category's wallpapers. When that list is not empty it starts
 * ActivityImageSlider at its first entry. A parse failure or network error in either call shows a
 * toast and changes nothing on screen.
 */
package teddy.bear.wallpaperrzdo.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import teddy.bear.wallpaperrzdo.R;
import teddy.bear.wallpaperrzdo.adapters.AdapterCategory;
import teddy.bear.wallpaperrzdo.benkkstudio.AdsUtils;
import teddy.bear.wallpaperrzdo.benkkstudio.isGDPR;
import teddy.bear.wallpaperrzdo.models.Category;
import teddy.bear.wallpaperrzdo.models.Wallpaper;
import teddy.bear.wallpaperrzdo.utilities.Constant;
import teddy.bear.wallpaperrzdo.utilities.Tools;

/**
 * Home screen: runs the consent flow and starts the ads with its answer, lists the server's
 * categories, and opens a tapped category's wallpapers in ActivityImageSlider.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The adapter is given this list, so the adapter's own insertData fills it in place.
     */
    List<Category> items = new ArrayList<>();
    AdapterCategory adapterCategory;
    /**
     * Kept as an instance because isNetworkAvailable needs the activity; requestList's error
     * listener uses it.
     */
    Tools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tools = new Tools(this);

        // The ads start only from the consent callback, with the user's answer passed on.
        isGDPR.loadGdpr(this, false, isConsent -> AdsUtils.init(this, isConsent));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapterCategory = new AdapterCategory(this, items);
        // The category opens from the callback handed to showInterWithCount, so any interstitial
        // shown on this tap comes before the request.
        adapterCategory.setOnItemClickListener((view, category, pos) ->
                AdsUtils.showInterWithCount(this, () -> openCategory(category)));
        recyclerView.setAdapter(adapterCategory);

        // Every object must have all four keys, or getString throws JSONException. requestList
        // catches it and shows the error toast, and the adapter is left untouched because
        // insertData runs only after the loop ends.
        requestList(Constant.URL_CATEGORY, result -> {
            List<Category> categories = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) {
                JSONObject object = result.getJSONObject(i);
                Category category = new Category();
                category.category_id = object.getString("category_id");
                category.category_name = object.getString("category_name");
                category.category_image = object.getString("category_image");
                category.total_wallpaper = object.getString("total_wallpaper");
                categories.add(category);
            }
            // insertData does not redraw the list by itself; notifyDataSetChanged is what makes
            // the new rows appear.
            adapterCategory.insertData(categories);
            adapterCategory.notifyDataSetChanged();
        });
    }

    private void openCategory(Category category) {
        // The category id is appended to the URL after "id=", for example id "7" gives
        // ...get_category_detail&id=7.
        requestList(Constant.URL_CATEGORY_DETAIL + category.category_id, result -> {
            ArrayList<Wallpaper> wallpapers = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) {
                JSONObject object = result.getJSONObject(i);
                Wallpaper wallpaper = new Wallpaper();
                wallpaper.image_id = object.getString("image_id");
                wallpaper.type = object.getString("type");
                wallpaper.image_upload = object.getString("image_upload");
                wallpaper.image_url = object.getString("image_url");
                wallpaper.tags = object.getString("tags");
                wallpaper.category_name = object.getString("category_name");
                wallpaper.resolution = object.getString("resolution");
                wallpaper.size = object.getString("size");
                wallpaper.mime = object.getString("mime");
                // views and downloads are read with getInt, so a value that is not a number fails
                // the whole list.
                wallpaper.views = object.getInt("views");
                wallpaper.downloads = object.getInt("downloads");
                wallpapers.add(wallpaper);
            }
            // An empty category opens nothing and shows no message.
            if (wallpapers.isEmpty()) {
                return;
            }
            Bundle bundle = new Bundle();
            // Passing the list as a Serializable works because Wallpaper implements Serializable
            // and ArrayList does too.
            bundle.putSerializable("key.ARRAY_LIST", wallpapers);
            Intent intent = new Intent(getApplicationContext(), ActivityImageSlider.class);
            intent.putExtra("key.BUNDLE", bundle);
            // Position 0 and the object at index 0 must agree, so the slider starts on the same
            // wallpaper it is told about.
            intent.putExtra("POSITION_ID", 0);
            intent.putExtra("key.EXTRA_OBJC", wallpapers.get(0));
            startActivity(intent);
        });
    }

    /**
     * The lambdas need their own interface because Volley's listener cannot throw the checked
     * JSONException that getJSONObject and getString raise.
     */
    interface ResultListener {
        void onResult(JSONArray result) throws JSONException;
    }

    // GETs url on the app's Volley queue and hands on its "result" array
    private void requestList(String url, ResultListener listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without a "result" array throws here and takes the same error
                    // toast as a bad entry.
                    listener.onResult(response.getJSONArray("result"));
                } catch (JSONException e) {
                    Tools.toastMessage(MainActivity.this, getString(R.string.msg_error));
                }
            }
        }, error -> Tools.toastMessage(this, getString(tools.isNetworkAvailable() ? R.string.msg_error : R.string.msg_offline)));
        App.getInstance().addToRequestQueue(request);
    }
}
