/*
 * Collects photos of a parking spot from the gallery or the camera and shows them in a swipeable
 * pager. The photo file paths are kept in shared preferences under pics_path as one
 * comma-separated string, so they come back the next time the screen opens. init builds the photo
 * list, the pager adapter and the action sheet, then getPathArray reloads the saved paths into
 * photoInfoList. The camera button in the title bar opens the sheet, and GalleryFinal results are
 * added both to the list and to the stored string. The confirm button clears the stored string
 * after a dialog and closes the screen. photoInfoList is the shared backing list for
 * PicPagerAdapter.
 */
package com.evrera.uaandroid.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.baoyz.actionsheet.ActionSheet;
import com.hw.common.ui.dialog.MessageDialog;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordParkSpaceActivity extends BaseActivity implements GalleryFinal.OnHanlderResultCallback, View.OnClickListener {
    private ViewPager vg_record_park_space_pics;
    private Button btn_record_park_space_ok;
    //本地图片List列表
    private List<PhotoInfo> photoInfoList;
    private PicPagerAdapter picPagerAdapter;
    private ActionSheet.Builder builder;
    private String[] files;
    private String [] paths;
    /**
     * Both request codes are handed to GalleryFinal, but onHanlderSuccess treats gallery and
     * camera results the same way.
     */
    private final int REQUEST_CODE_CAMERA=1000;
    private final int REQUEST_CODE_GALLERY=1001;

    @Override
    protected void init() {
        photoInfoList = new ArrayList();
        picPagerAdapter = new PicPagerAdapter();

        // The click index follows the order given to setOtherButtonTitles: 0 opens the
        // single-photo gallery and 1 opens the camera.
        builder= ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").
                setOtherButtonTitles("打开相册", "打开相机")
                .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                switch (index) {
                    case 0:
                        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, RecordParkSpaceActivity.this);
                        break;
                    case 1:
                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, RecordParkSpaceActivity.this);
                        break;
                }
            }

        });
        // Must come after photoInfoList is created, because it appends the saved photos to that
        // list.
        getPathArray();
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_record_park_space);
        // The camera icon only shows the action sheet; the photo is picked in the sheet's
        // listener.
        setRightButtonDrawable(R.drawable.iconfont_camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.show();
            }
        });
        setTitle("记录车位");
        vg_record_park_space_pics = (ViewPager) findViewById(R.id.vg_record_park_space_pics);
        btn_record_park_space_ok = (Button) findViewById(R.id.btn_record_park_space_ok);
        vg_record_park_space_pics.setAdapter(picPagerAdapter);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {
        btn_record_park_space_ok.setOnClickListener(this);
    }

    @Override
    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
        // 选中图片返回

        if (resultList != null && resultList.size() > 0) {
            // All returned photos go into the pager, but only the first result's path is added to
            // the stored string.
            photoInfoList.addAll(resultList);
            picPagerAdapter.notifyDataSetChanged();
            PhotoInfo photoInfo = (PhotoInfo) resultList.get(0);
            String photoPath = photoInfo.getPhotoPath();
            MLogUtil.e("photoPath:"+photoPath);
            // The path is appended with a comma separator. Stored a.jpg plus new b.jpg gives
            // a.jpg,b.jpg, and an empty stored value gives just b.jpg, with no leading comma.
            String oldPath = SharedPreferenceUtil.getSharedPreString(mContext, "pics_path");
            if(TextUtils.isEmpty(oldPath)){
                SharedPreferenceUtil.saveSharedPreString(mContext,"pics_path",photoPath);
            }else
            {
                SharedPreferenceUtil.saveSharedPreString(mContext,"pics_path",oldPath+","+photoPath);
            }
        }
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {
        // GalleryFinal's error text is shown to the user as is.
        ToastUtil.showShort(errorMsg);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button uses this listener, so that is the only id handled.
        switch (v.getId()) {
            case R.id.btn_record_park_space_ok:
                final MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage("确定删除已记录的图片并退出当前界面?");
                messageDialog.setRightBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty string counts as nothing to load in getPathArray, so the next
                        // visit starts with no photos.
                        SharedPreferenceUtil.saveSharedPreString(mContext,"pics_path","");
                        messageDialog.dismiss();
                        finish();
                    }
                });

                messageDialog.setLeftBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
        }


    }

    class PicPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(RecordParkSpaceActivity.this);

            ImageLoader.getInstance().displayImage("file://" + photoInfoList.get(position).getPhotoPath(), imageView, ImageLoaderConfig.getDefaultImage());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
          return photoInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's ImageView from the pager when it leaves the cached range.
            container.removeView((View)object);
        }


    }
    /**
     * Splits the stored string on commas and adds one PhotoInfo per path. a.jpg,b.jpg gives two
     * pages. The list is not cleared first, so each call appends again.
     */
    public void getPathArray(){
        String picsPath = SharedPreferenceUtil.getSharedPreString(mContext, "pics_path");
        MLogUtil.e("picsPath="+picsPath);
        if(!TextUtils.isEmpty(picsPath)) {
            paths = picsPath.split(",");
            MLogUtil.e("paths="+paths);
            for(String path:paths)
            {
                PhotoInfo photoInfo =new PhotoInfo();
                photoInfo.setPhotoPath(path);
                photoInfoList.add(photoInfo);
                MLogUtil.e("path="+path);
            }
        }
    }


}
