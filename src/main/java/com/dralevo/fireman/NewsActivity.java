/*
 * Shows stored news articles in a list and refreshes them from a server on request. onCreate fills
 * a NewsAdapter from FiremanDB. Tapping the update view first checks for an active network, then
 * pings the server, and only a positive ping starts ServerConnection. That task posts the last
 * saved date to the server's news path in the background, then on the UI thread parses the reply,
 * replaces and inserts articles, and rebuilds the list through updateListViewForNews, which trims
 * the stored news to 30. The date kept in shared preferences carries over between runs and decides
 * which news the server is asked for.
 */
package com.dralevo.fireman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralevo.fireman.db.ConvertServerResultToObject;
import com.dralevo.fireman.db.FiremanDB;
import com.dralevo.fireman.objects.NewsObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import net.dralevo.CheckServerConection.pingThreadHandler;
import net.dralevo.common.G;
import net.dralevo.common.ThreadCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewsActivity extends Activity implements View.OnClickListener {

    ListView newsListView;
    List<NewsObject> newsList;
    NewsAdapter adapter;
    /**
     * One holder field is shared by every getView call and only points at the row currently being
     * bound.
     */
    ViewHolder holder;
    SharedPreferences prefLastDate;
    /**
     * Null until the first update; holds the most recent task so onDestroy can reach its dialog.
     */
    ServerConnection serverConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_layout);
        newsListView = (ListView) findViewById(R.id.news_list_view);

        // The adapter is built over this same list object, so clearing it later also empties what
        // the current adapter shows.
        newsList = FiremanDB.getNews();

        adapter = new NewsAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, newsList);
        newsListView.setAdapter(adapter);
        findViewById(R.id.actionbar).setOnClickListener(this);
        findViewById(R.id.news_check_for_update).setOnClickListener(this);
        // Restores only the scroll position saved under "Test"; the articles themselves are
        // reloaded from the database above.
        if (savedInstanceState != null) {
            Log.i("Alex", "Here");
            newsListView.setSelection(savedInstanceState.getInt("Test"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("Test", newsListView.getFirstVisiblePosition());
    }

    // An update still running when the screen goes, e.g. on rotation, stores its news, but its
    // dialog goes with the screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serverConnection != null)
            serverConnection.dialog.dismiss();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar:
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fire-department.example")));
            break;
        case R.id.news_check_for_update:
            // Passes whenever an active network exists, even one not yet connected.
            if (isNetworkAvailable()) {
                // Built here on the UI thread, where onClick runs, so the Handler is bound to the
                // main looper.
                Handler pingHandler = new Handler();
                pingThreadHandler ping = new pingThreadHandler(getApplicationContext());
                ping.RegisterCallBack(new ThreadCallBack<Boolean>() {

                    @Override
                    public void CallBack(Boolean b) {
                        if (b)
                        {
                            // An AsyncTask instance can run only once, so each successful ping
                            // creates a new task.
                            serverConnection = new ServerConnection();
                            serverConnection.execute(new String[] { "" });
                        } else {
                            Toast.makeText(getApplicationContext(), "مشکل در ارتباط با سرور", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });
                ping.Execute(pingHandler);
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Reloads the news from the database, deletes the excess, then reloads again and sets a new
     * adapter so the list shows only what remains stored.
     */
    public void updateListViewForNews() {
        if (newsList != null)
            newsList.clear();
        newsList = FiremanDB.getNews();
        int size = newsList.size();
        Log.i("Sam", "Size=" + size);

        // Items beyond the first 30 are passed to DeleteNews
        if (size > 30) {
            Log.i("Sam", "Into If");
            int count = size - 30;
            Log.i("Sam", "Count " + count);
            // Walks backwards from the last index down to index 30. With size 33, indexes 32, 31
            // and 30 are deleted and indexes 0 to 29 stay, in the order getNews returns.
            for (int i = size - 1; i > 30 - 1; i--) {
                Log.i("Sam", "in For");
                Log.i("Sam", "News= " + newsList.get(i).getTitle());
                FiremanDB.DeleteNews("" + newsList.get(i).getId());
            }
        }
        if (newsList != null)
            newsList.clear();
        // A second load is needed because the deletions above changed only the database, not the
        // list in memory.
        newsList = FiremanDB.getNews();
        adapter = new NewsAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, newsList);
        newsListView.setAdapter(adapter);
    }

    /**
     * Returns null when the request fails, an empty string when the server has no news, and the
     * raw reply body otherwise.
     */
    class ServerConnection extends AsyncTask<String, String, String> {

        /**
         * Built with the activity rather than the application context, because a dialog needs an
         * activity window to attach to.
         */
        private final ProgressDialog dialog = new ProgressDialog(NewsActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (getStatus() == AsyncTask.Status.RUNNING) {
                        cancel(true);
                    }
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {

            String result = null;

            InputStream is = null;
            dialog.setCancelable(false);

            prefLastDate = getApplicationContext().getSharedPreferences("LastDate",
                    Context.MODE_PRIVATE);

            // Default timestamp used when no update has been fetched yet
            if (prefLastDate.getString("LateDate", "").equals(""))
                prefLastDate.edit()
                        .putString("LateDate", "1383042176384").commit();

            String LastDate = prefLastDate.getString("LateDate", "");

            try {
                HttpClient httpClient = new DefaultHttpClient();
                Log.i("Sam", "LastDate " + LastDate);
                // The date is sent as the last path segment, e.g. G.SERVER_ADDRESS +
                // "/news/1383042176384", and the POST carries no body.
                HttpPost httpPost = new HttpPost(G.SERVER_ADDRESS + "/news/"
                        + LastDate);

                httpPost.setHeader("Content-Type", "application/json");

                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();
                is = entity.getContent();

                // Each line read gets a "\n" appended, so the result always ends in a newline; the
                // trim below is needed before comparing with "null".
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();

                // A reply of "null" itself means there are no news since the last date.
                if (result == null || result.trim().equals("null")) {
                    result = "";
                }
                Log.i("Sam", "Result Is: " + result);
                // Stores the device clock at the moment of success, so the next request asks only
                // for news after it. An exception before this point leaves the old date and a null
                // result.
                prefLastDate.edit().putString("LateDate", String.valueOf(System.currentTimeMillis())).commit();
            } catch (Exception e) {
                Log.e("Fireman", e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            Log.i("Alex Doe", "12");
            // Three outcomes: news text is stored and shown, an empty string means nothing new,
            // and null means the request failed; the else branch picks its message from that
            // difference.
            if (result != null && !result.equals("")) {
                Log.i("Alex Doe", "13");
                List<NewsObject> newsFromServer = ConvertServerResultToObject.getNews(result);
                String id = "";
                for (int i = 0; i < newsFromServer.size(); i++) {
                    id = String.valueOf(newsFromServer.get(i).getId());

                    // An article the database reports as needing update is deleted first, so the
                    // insert that follows stores the server's copy under that id.
                    if (FiremanDB.NewsNeedUpdate(id)) {
                        Log.i("Sam", "Return True");
                        FiremanDB.DeleteNews(id);
                        Log.i("Sam", "After Update");
                    }
                    FiremanDB.InsertNews(newsFromServer.get(i));
                }
                // Runs only after every article is written, so the 30-item trim sees the new ones
                // too.
                updateListViewForNews();

                Toast.makeText(getApplicationContext(), "به روز رسانی با موفقیت انجام شد", Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(getApplicationContext(), result == null ? "مشکل در ارتباط با سرور" : "اخبار جدید ی وجود ندارد",
                        Toast.LENGTH_LONG).show();
            // Reached on all three outcomes, so the dialog closes whether or not news arrived.
            dialog.dismiss();
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Keeps its own reference to the list so getView can read fields of each NewsObject by
     * position.
     */
    private class NewsAdapter extends ArrayAdapter<NewsObject> {

        List<NewsObject> news;

        public NewsAdapter(Context context, int resource, List<NewsObject> news) {
            super(context, resource, news);
            this.news = news;

        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered; its child views are
            // looked up once and kept in the tag for reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.news_row_layout, null);

                holder.newsDate = (TextView) convertView.findViewById(R.id.news_row_date);
                holder.newsTitle = (TextView) convertView.findViewById(R.id.news_row_title);
                holder.shortDesc = (TextView) convertView.findViewById(R.id.news_row_short_desc);
                holder.newsImage = (ImageView) convertView.findViewById(R.id.news_row_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.newsDate.setText(news.get(position).getPostedDate());
            holder.newsTitle.setText(news.get(position).getTitle());
            holder.shortDesc.setText(news.get(position).getShortDescription());
            // The image is delivered as a Base64-encoded string
            String photo = news.get(position).getImageURL();
            // getImageURL holds the Base64 picture data itself; an empty string means the article
            // has no picture.
            if (photo.equals("")) {
                Log.i("Sam", "Empty String");
                // A reused row may still show another article's picture.
                holder.newsImage.setImageDrawable(null);
            } else {
                Log.i("Sam", "not Empty String" + photo);
                byte[] decodedString = Base64.decode(news.get(position).getImageURL(), Base64.DEFAULT);
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                // Every picture is scaled to 100 by 100 pixels regardless of its aspect ratio, and
                // it is decoded again each time its row is bound.
                int width = 100;
                int height = 100;
                final Bitmap resizedBitmap = Bitmap.createScaledBitmap(decodedBitmap, width, height, true);
                holder.newsImage.setImageBitmap(resizedBitmap);
            }

            // Set again on every bind so a recycled row opens the article now at this position,
            // passing its id to ArticleActivity.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), ArticleActivity.class).putExtra("id",
                            news.get(position).getId()));
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the four child views of one news row so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        TextView newsDate;
        TextView newsTitle;
        TextView shortDesc;
        ImageView newsImage;
    }

}
