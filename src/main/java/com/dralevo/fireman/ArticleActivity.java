/*
 * Shows one news article, loaded from the local database by the integer in the launching intent,
 * filling title, short and long text, date and an optional photo decoded from a Base64 string.
 * onCreate must run before the state callbacks, since they use the scroll view it looks up. The
 * photo string is kept in a field so a tap can hand it to the full-image screen, while the action
 * bar opens the station website.
 */
package com.dralevo.fireman;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralevo.fireman.db.FiremanDB;
import com.dralevo.fireman.objects.NewsObject;

public class ArticleActivity extends Activity implements View.OnClickListener {
	ScrollView sv;
	String photo;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_layout);
		// With no "id" extra, the article with id 1 is loaded.
		int id = getIntent().getIntExtra("id", 1);
		NewsObject news = FiremanDB.getNewsArticle(id);
		((TextView) findViewById(R.id.article_layout_title)).setText(news
				.getTitle());
		((TextView) findViewById(R.id.article_layout_short_desc))
				.setText(news.getShortDescription());
		((TextView) findViewById(R.id.article_layout_date)).setText(news
				.getPostedDate());
		((TextView) findViewById(R.id.article_layout_long_desc))
				.setText(news.getLongDescription());
		// The image field holds Base64-encoded image data rather than a link, so it is decoded
		// only when not empty; an empty value leaves the image view untouched.
		if (!news.getImageURL().equals("")) {
			byte[] decodedString = Base64.decode(news.getImageURL(),
					Base64.DEFAULT);
			Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0,
					decodedString.length);
			ImageView im = (ImageView) findViewById(R.id.article_layout_news_photo);
			im.setImageBitmap(decodedBitmap);
		}
		photo = news.getImageURL();
		findViewById(R.id.actionbar).setOnClickListener(this);
		findViewById(R.id.article_layout_news_photo)
				.setOnClickListener(this);
		sv = (ScrollView) findViewById(R.id.article_layout_scrollview);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both scroll offsets are saved under "position" so a recreated screen can return to the
		// same spot.
		outState.putIntArray("position", new int[] { sv.getScrollX(),
				sv.getScrollY() });
	}

	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		final int[] position = savedInstanceState.getIntArray("position");
		if (position != null)
			sv.post(new Runnable() {
				@Override
				public void run() {
					sv.scrollTo(position[0], position[1]);
				}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.fire-station.example")));
			break;
		// Tapping the photo opens it on its own screen.
		case R.id.article_layout_news_photo:
			startActivity(new Intent(getApplicationContext(), ArticleImageActivity.class).putExtra("id", photo));
			break;
		}
	}
}
