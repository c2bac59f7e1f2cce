/*
 * Lets a logged-in user write a review of one parking lot with a star score and up to nine photos
 * from camera or gallery, and offers a share sheet. init reads the lot id from the intent and
 * creates the photo adapter; loadData attaches that adapter to the horizontal list, and setEvent
 * wires the adapter's delete callback. Photos picked through GalleryFinal come back in
 * onHanlderSuccess and are appended to the adapter. The adapter's list is then what both the
 * nine-photo limit and the upload loop read. Submitting checks the text, starts one OSS upload per
 * photo, and posts the review with the semicolon-joined object keys.
 */
package com.evrera.uaandroid.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.HorizontalListView;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.balysv.materialripple.MaterialRippleLayout;
import com.baoyz.actionsheet.ActionSheet;
import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.FileUtils;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.ParkCommentPicAdapter;
import com.evrera.uaandroid.bean.req.Req_Comment;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.utils.AndroidShare;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.ToastUtil;
import com.evrera.uaandroid.view.StarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价停车场
 */
public class ParkCommentActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, GalleryFinal.OnHanlderResultCallback {

    private TextView tv_park_comment_textsize;//剩余可输入字数
    private EditText et_park_comment_content;//用户输入评论的内容
    private StarView sv_park_comment_star;//星星评分
    private CheckBox iv_park_comment_weibo, iv_park_comment_kongjian, iv_park_comment_friend;//是否分享
    private RelativeLayout rl_park_comment_take_photo;//用户拍摄照片
    private HorizontalListView hlv_comment_pics;//评论图片列表
    private MaterialRippleLayout btn_park_comment;//评论
    private ParkCommentPicAdapter parkCommentPicAdapter;//评论图片适配器
    private AndroidShare androidShare;
    private List<PhotoInfo> photoInfoList;//照片信息
    private String parkingLotId;//停车场id
    /**
     * Reset to empty on each submit. upOss prepends each key followed by ";", so a non-empty value
     * always ends with a separator.
     */
    private String picPath;//评论图片路径集合(阿里云地址,以;分割)
    /**
     * Both request codes go to GalleryFinal, but onHanlderSuccess ignores the code, so camera and
     * gallery results are added the same way.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;

    @Override
    protected void init() {
        setTitle("评论");
        photoInfoList = new ArrayList<>();
        // Title, text and link are fixed here. The share button replaces the content with the
        // typed review just before the sheet opens.
        androidShare = new AndroidShare(this,
                "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
                "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
                "http://a.app.qq.com/o/simple.jsp?pkgname=com.evrera.uaandroid", "");
        androidShare.addQQSharePlatForm(MApplication.qqAppId, "", null);
        androidShare.addSinaSharePlatForm(MApplication.sinaAppId, "http://www.weibo.com");

        parkCommentPicAdapter = new ParkCommentPicAdapter(this, R.layout.item_comments_pic);
        // The adapter starts from this empty list; photos arrive later through its add method.
        parkCommentPicAdapter.refresh(photoInfoList);

        // getStringExtra yields null if the key is absent, and the value is sent unchanged as the
        // lot id. ParkDetailActivity supplies it under this key.
        parkingLotId = getIntent().getStringExtra("parkingLotId");
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_park_comment);
        tv_park_comment_textsize = (TextView) findViewById(R.id.tv_park_comment_textsize);
        et_park_comment_content = (EditText) findViewById(R.id.et_park_comment_content);
        sv_park_comment_star = (StarView) findViewById(R.id.sv_park_comment_star);
        iv_park_comment_weibo = (CheckBox) findViewById(R.id.iv_park_comment_weibo);
        iv_park_comment_kongjian = (CheckBox) findViewById(R.id.iv_park_comment_kongjian);
        iv_park_comment_friend = (CheckBox) findViewById(R.id.iv_park_comment_friend);
        rl_park_comment_take_photo = (RelativeLayout) findViewById(R.id.rl_park_comment_take_photo);
        hlv_comment_pics = (HorizontalListView) findViewById(R.id.hlv_comment_pics);
        btn_park_comment = (MaterialRippleLayout) findViewById(R.id.btn_park_comment);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on first start. A user found missing when the screen
        // returns is sent to login, and this screen closes instead of staying behind it; upOss
        // relies on getUser_2 being non-null.
        if (MApplication.getApplication().getUser_2() == null) {
            startActivity(LoginActivity.class);
            ToastUtil.showShort("请先登录");
            finish();
        }
    }

    @Override
    protected void loadData() {
        // Attaches the adapter built in init, so picked photos become visible in the list.
        hlv_comment_pics.setAdapter(parkCommentPicAdapter);
    }

    /**
     * 提交点评
     */
    private void submitComment() {
        // The trimmed text is both validated and sent, so surrounding spaces don't count toward
        // the minimum; "  abc " trims to "abc" (3 characters) and is rejected.
        String content = et_park_comment_content.getText().toString().trim();//用户输入评论内容
        int level = sv_park_comment_star.getStarNum();//星星评分
        // Cleared so a second tap doesn't stack the previous attempt's keys onto this one.
        picPath = "";//评论图片路径集合(阿里云地址,以;分割)
        if (StringUtils.isEmpty(content)) {
            ToastUtil.showShort("请输入内容");
        } else if (content.length() < 4) {
            ToastUtil.showShort("请输入正确内容，内容长度不能小于4位");
        } else {
            DialogUtil.showLoadingDialog(this, "提交中..");
            //请求数据
            if (parkCommentPicAdapter.getDatas() != null && parkCommentPicAdapter.getDatas().size() > 0)
                upOss();//多张图片上传到OSS
            MLogUtil.e("picPath " + picPath);
            // Posted as soon as upOss returns. picPath holds the keys computed when each upload
            // was started, not values reported by the upload callbacks. On success the screen
            // closes; on failure the server message is shown and the text and photos stay for
            // another try.
            HttpUtil.post("parkingLot/comment_park_taste", new Req_Comment(parkingLotId, content, picPath, level, 1),
                    new BaseAjaxCallBack() {
                        @Override
                        public void onSuccess(Res_BaseBean t) {
                            ToastUtil.showShort("恭喜您,提交成功");
                            finish();
                        }

                        @Override
                        public void onFailure(int status, String msg) {
                            ToastUtil.showShort(msg);
                        }
                    });
        }


    }

    /**
     * 上传到oss
     */
    private void upOss() {
        // For each attached photo, a compressed copy is made (with the current user's id passed
        // along). It is uploaded under "WitParkV3/comments/" plus a date path built from the
        // compressed file name, and the key is recorded at once.
        for (PhotoInfo photoInfo : parkCommentPicAdapter.getDatas()) {
            final String compressPath = HttpUtil.compressPic(MApplication.getApplication().getUser_2().getUserId(),
                    photoInfo.getPhotoPath());//压缩后的路径
            final String ossUrl = "WitParkV3/comments/" + HttpUtil.getOssDatePath(FileUtils.getFileName(compressPath));//根据上传的压缩后图片名称，拼接成bucket对应文件路径
            OssHelper.UpPic(ossUrl, compressPath, new SaveCallback() {
                @Override
                public void onSuccess(String url) {
                    //上传成功
                    MLogUtil.e("onSuccess " + url);
                    //删除操作
                    FileUtils.deleteFile(compressPath);
                }

                @Override
                public void onProgress(String s, int i, int i1) {

                }

                @Override
                public void onFailure(String s, OSSException e) {
                }
            });
            // Prepending means that with keys k1 then k2, picPath goes "" → "k1;" → "k2;k1;", so
            // the newest photo comes first.
            picPath = ossUrl + ";" + picPath;
        }
    }


    /**
     * Sends an already-built request with the same success and failure handling as submitComment.
     */
    private void postComment(Req_Comment req_comment) {
        //请求数据
        HttpUtil.post("parkingLot/comment_park_taste", req_comment, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {
                ToastUtil.showShort("恭喜您,提交成功");
                finish();
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    @Override
    protected void setEvent() {
        //点评
        btn_park_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
        //分享
        setRightButtonDrawable(R.drawable.icon_park_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared content is the trimmed review at the moment of the tap, which may be
                // empty.
                androidShare.setContent(et_park_comment_content.getText().toString().trim());
                androidShare.show();
            }
        });
        //内容变化事件
        et_park_comment_content.addTextChangedListener(this);
        //分享新浪微博
        iv_park_comment_weibo.setOnCheckedChangeListener(this);
        //分享空间
        iv_park_comment_kongjian.setOnCheckedChangeListener(this);
        //分享朋友圈
        iv_park_comment_friend.setOnCheckedChangeListener(this);
        //拍摄照片
        rl_park_comment_take_photo.setOnClickListener(this);
        //图片删除
        parkCommentPicAdapter.setOnItemDeleteListener(new ParkCommentPicAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(PhotoInfo photoInfo) {
                // Removes from the adapter's own list, so the next submit and the nine-photo check
                // both see the smaller count.
                parkCommentPicAdapter.getDatas().remove(photoInfo);
                parkCommentPicAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field rather than s; both hold the current text here. With 15 characters typed
        // the label shows "185".
        String text = et_park_comment_content.getText().toString();
        // An empty field shows the allowed range hint instead of "200".
        if (text.length() == 0) {
            tv_park_comment_textsize.setText("4-200字");
        } else {
            tv_park_comment_textsize.setText((200 - text.length()) + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_park_comment_take_photo:
                // size > 8 means nine or more photos are already attached. With 8 the sheet still
                // opens and a ninth can be added, and a null list also falls through to the
                // picker.
                if (parkCommentPicAdapter.getDatas() != null && parkCommentPicAdapter.getDatas().size() > 8) {
                    ToastUtil.showShort("最多上传9张图片");
                } else {
                    showActionSheet();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.iv_park_comment_weibo:
                break;
            case R.id.iv_park_comment_kongjian:
                break;
            case R.id.iv_park_comment_friend:
                break;
        }
    }

    private void showActionSheet() {
        ActionSheet.createBuilder(ParkCommentActivity.this, getSupportFragmentManager())
                .setOtherButtonTitles("打开相机", "打开相册")
                .setCancelButtonTitle("取消")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                // Index 0 and 1 follow the order of the button titles: camera
                                // first, gallery second. Results arrive later in onHanlderSuccess
                                // or onHanlderFailure.
                                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, ParkCommentActivity.this);
                                break;
                            case 1:
                                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, ParkCommentActivity.this);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    @Override
    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
        // Appends rather than replaces, so photos accumulate across picks until deleted.
        parkCommentPicAdapter.add(resultList);
        parkCommentPicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {
        // Shows GalleryFinal's message and leaves the photo list untouched.
        ToastUtil.showShort(errorMsg);
    }
}
