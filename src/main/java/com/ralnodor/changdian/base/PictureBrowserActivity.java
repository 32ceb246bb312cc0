/*
 * Shows the images passed in the intent in a ViewPager, one full-screen ImageView per page, with a
 * label giving the 1-based page and the total. The list and the start index are read once in
 * onCreate. The adapter and the label both read the shared imageList, which must stay unchanged
 * while the page is open.
 */
package com.ralnodor.changdian.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnodor.changdian.R;
import com.zenvirix.imp.IImageBrower;

import java.util.List;

/**
 * Full-screen image browser. Extras: "flag_image_position" (int start index) and
 * "flag_image_list" (Serializable list of IImageBrower). Tapping an image closes the page.
 */
public class PictureBrowserActivity extends Activity {
    private List<? extends IImageBrower> imageList;
    private TextView positionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageList = (List<? extends IImageBrower>) getIntent().getSerializableExtra("flag_image_list");
        // A missing or empty list closes the page before any layout is set, so positionTextView
        // stays null and nothing else runs.
        if (imageList == null || imageList.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_picture_browser);
        ViewPager viewPager = findViewById(R.id.vp_picture_browser);
        positionTextView = findViewById(R.id.tv_picture_browser_position);
        int position = getIntent().getIntExtra("flag_image_position", 0);
        // An out-of-range start index falls back to the first image; for example, 5 with three
        // images shows image 0.
        if (position < 0 || position >= imageList.size()) {
            position = 0;
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(position, false);
        // onPageSelected does not fire when the start page is already current, such as position 0,
        // so the label is set here directly.
        showPosition(position);
    }

    private void showPosition(int position) {
        // Position 0 of three images passes 1 and 3 to the format string.
        positionTextView.setText(getString(R.string.ui_picture_browser_position, position + 1, imageList.size()));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PictureBrowserActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            IImageBrower image = imageList.get(position);
            // Falls back to the thumbnail when no large image is given; Glide shows default_img
            // while loading and on error.
            String path = TextUtils.isEmpty(image.bigImage()) ? image.thumbImage() : image.bigImage();
            Glide.with(PictureBrowserActivity.this).load(path).placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img).fitCenter().into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
