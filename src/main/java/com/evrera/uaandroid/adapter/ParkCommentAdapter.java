/*
 * Renders park comment rows with the author, share block, time, star rating, avatar, praise names,
 * an expandable body and a grid of attached pictures. Tapping the share block opens
 * ParkFavoriteActivity. Tapping praise posts to the server and, on success, updates the item and
 * redraws the list. Tapping a picture opens PhotoPreviewActivity with the disk-cached copies of
 * all the comment's pictures. The SparseBooleanArray, keyed by row position, keeps each body's
 * expand or collapse state when rows are reused.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.PhotoPreviewActivity;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.hw.common.ui.GoodView;
import com.hw.common.utils.basicUtils.DateUtils;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.hw.common.utils.basicUtils.ViewUtils;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.activity.ParkFavoriteActivity;
import com.evrera.uaandroid.bean.req.Req_Prise;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_ParkComment;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.TextUtil;
import com.evrera.uaandroid.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description： 停车场评论Adapter
 */
public class ParkCommentAdapter extends CommonAdapter<Res_ParkComment> {

    /**
     * Plays the floating "+1" text over the praise button when a praise succeeds.
     */
    private GoodView mGoodView;

    /**
     * These view fields are overwritten on every bind, so they always point at the views of the
     * most recently bound row.
     */
    private TextView tv_icon_park_comment;
    private TextView tv_icon_park_comment_praise;

    private TextView btn_park_comment_content;
    private TextView tv_park_comment_content;

    private ParkCommentGridAdapter parkCommentGridAdapter;

    /**
     * Creates the collapse-state map and the animation view that getView and the praise callback
     * use.
     */
    public ParkCommentAdapter(Context context) {
        super(context, R.layout.item_park_comment);
        mCollapsedStatus = new SparseBooleanArray();
        mGoodView = new GoodView(mContext);
    }

    public ParkCommentAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * ExpandableTextView reads and writes this map, keyed by row position, so a row's expanded
     * state survives scrolling.
     */
    private SparseBooleanArray mCollapsedStatus;

    @Override
    public void getView(final ViewHolder helper, final Res_ParkComment item) {
        helper.setText(R.id.tv_park_comment_username, item.getUserName());
        helper.setText(R.id.tv_park_comment_share_title, item.getName());
        helper.setText(R.id.tv_park_comment_share_content, item.getDescription());
        // The pattern gives year-month-day plus 24-hour hours and minutes.
        helper.setText(R.id.tv_park_comment_date, DateUtils.formatData("yyyy-MM-dd HH:mm", item.getCreateTime()));

        // This text is built from the names list. When it is empty, the praise row and its divider
        // are hidden together, so a recycled row never shows stale names.
        String prise = item.getAttitudeUserName(item.getAttitudeUserNames());
        if (!StringUtils.isEmpty(prise)) {
            helper.setText(R.id.tv_park_comment_praise, item.getAttitudeUserName(item.getAttitudeUserNames()));
            helper.setVisible(R.id.ll_park_comment_praise, true);
            helper.setVisible(R.id.line_park_comment, true);
        } else {
            helper.setVisible(R.id.ll_park_comment_praise, false);
            helper.setVisible(R.id.line_park_comment, false);
        }

        // Ratings 0 to 4 each get their own star image. Any other value falls to default, so 7 or
        // -1 both show the five-star image.
        switch (item.getRateNum()) {
            case 0:
                helper.setImageResource(R.id.iv_park_commet_star, R.drawable.star_zero);
                break;
            case 1:
                helper.setImageResource(R.id.iv_park_commet_star, R.drawable.star_one);
                break;
            case 2:
                helper.setImageResource(R.id.iv_park_commet_star, R.drawable.star_two);
                break;
            case 3:
                helper.setImageResource(R.id.iv_park_commet_star, R.drawable.star_three);
                break;
            case 4:
                helper.setImageResource(R.id.iv_park_commet_star, R.drawable.star_four);
                break;
            default:
                helper.setImageResource(R.id.iv_park_commet_star, R.drawable.start_five);
                break;
        }


        // The praise and comment buttons are kept final because the click listeners below use
        // them.
        tv_icon_park_comment = helper.getView(R.id.tv_icon_park_comment);
        final TextView btn_park_comment_praise = helper.getView(R.id.btn_park_comment_praise);//点赞
        final TextView btn_park_comment_comment = helper.getView(R.id.btn_park_comment_comment);//评论
        tv_icon_park_comment_praise = helper.getView(R.id.tv_icon_park_comment_praise);

        ImageView iv_park_comment_head = helper.getView(R.id.iv_park_comment_head);
        // The avatar file name goes through OssHelper.getImageUrl to become a loadable URL.
        if (!StringUtils.isEmpty(item.getAvatar())) {
            ImageLoader.getInstance().displayImage(OssHelper.getImageUrl(item.getAvatar()), iv_park_comment_head, ImageLoaderConfig.getSquareImage(R.drawable.icon_default_user, 360));
        } else {
            // Cancelling the pending load stops a previous user's avatar from arriving later in
            // this reused view. The default user icon is then shown.
            ImageLoader.getInstance().cancelDisplayTask(iv_park_comment_head);
            iv_park_comment_head.setImageResource(R.drawable.icon_default_user);
        }

        // The icon glyphs are set again on every bind because the views may come from a recycled
        // row.
        TextUtil.setIconText(tv_icon_park_comment, R.string.icon_park_comment);
        TextUtil.setIconText(tv_icon_park_comment_praise, R.string.icon_park_praise);
        TextUtil.setIconText(btn_park_comment_praise, R.string.icon_park_tv_praise);
        TextUtil.setIconText(btn_park_comment_comment, R.string.icon_park_tv_comment);

        // Passes the comment's id to ParkFavoriteActivity under the extra key "objectId".
        helper.setOnClickListener(R.id.rl_park_comment_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("objectId", item.getId());
                intent.setClass(mContext, ParkFavoriteActivity.class);
                mContext.startActivity(intent);
            }
        });

        // For a comment already praised, the button is coloured and any earlier click listener is
        // cleared in this branch.
        if (item.isPrise()) {
            helper.setTextColor(R.id.btn_park_comment_praise, ViewUtils.getColor(mContext, R.color.cl_main));
            btn_park_comment_praise.setOnClickListener(null);
        } else {
            // A new listener is set on each bind, so the request always uses the item this row
            // currently shows.
            btn_park_comment_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // On success this plays the "+1" animation, marks the item praised and puts
                    // the current user's true name, if any, before the existing names in it. Then
                    // the list is redrawn, so the row showing the item colours the button, shows
                    // the praise row with its divider line and skips the listener.
                    HttpUtil.post("parkingLot/create_attitude", new Req_Prise(item.getWitCommentId()), new BaseAjaxCallBack() {
                        @Override
                        public void onSuccess(Res_BaseBean t) {
                            mGoodView.setTextInfo("+1", ViewUtils.getColor(mContext, R.color.cl_main), 16);//设置显示的文字和颜色
                            mGoodView.show(helper.getView(R.id.btn_park_comment_praise));
                            item.setPrise(true);
                            // Example: with true name "C" and existing names ["A","B"], the new
                            // list is ["C","A","B"]. A null existing list counts as empty and
                            // gives ["C"].
                            List<String> names = new ArrayList<>();
                            String trueName = MApplication.getApplication().getUser_2().getTrueName();
                            if (!StringUtils.isEmpty(trueName)) names.add(trueName);
                            if (item.getAttitudeUserNames() != null) names.addAll(item.getAttitudeUserNames());
                            item.setAttitudeUserNames(names);
                            notifyDataSetChanged();

                        }

                        @Override
                        public void onFailure(int status, String msg) {
                            // The item is left unchanged on failure, so the button stays clickable
                            // for another try, and the server's message is shown.
                            ToastUtil.showShort(msg);
                        }
                    });
                }
            });

        }
        final ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView(R.id.expandableTextView);
        // getmPosition supplies the row position used as the key into mCollapsedStatus.
        expandableTextView.setText(item.getBody(), mCollapsedStatus, helper.getmPosition());

        final GridView gv_park_comment = (GridView) helper.getView(R.id.gv_park_comment);
        // A new grid adapter is built and filled from this item's attachments on every bind, so
        // the grid never shows pictures of the item the row held before.
        ParkCommentGridAdapter parkCommentGridAdapter = new ParkCommentGridAdapter(mContext, R.layout.item_gv_park_comment);
        parkCommentGridAdapter.refresh(item.getAttachmentsson());
        gv_park_comment.setAdapter(parkCommentGridAdapter);

        gv_park_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();
                // The preview list holds all attachments, not just the tapped one. Each is read
                // from the local disk cache entry for its image URL, so a picture is only
                // previewed from a file ImageLoader has already stored.
                for (Res_ParkComment.Res_CommentPic res_commentPic : item.getAttachmentsson()) {
                    String cathPath = ImageLoader.getInstance().getDiskCache().get(OssHelper.getImageUrl(res_commentPic.getFileName())).getPath();
                    MLogUtil.e("cathPath " + cathPath);
                    mPhotoList.add(new PhotoInfo(cathPath));
                }
                MLogUtil.e("mPhotoList " + mPhotoList.size());
                // With no attachments the list stays empty and no preview opens. The tapped
                // position is not passed on.
                if (mPhotoList != null && mPhotoList.size() > 0) {
                    Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                    intent.putExtra("photo_list", mPhotoList);
                    mContext.startActivity(intent);
                }
            }
        });

    }


    /**
     * An inner class, so each instance is tied to the enclosing adapter.
     */
    public class ParkCommentGridAdapter extends CommonAdapter<Res_ParkComment.Res_CommentPic> {

        public ParkCommentGridAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void getView(ViewHolder helper, Res_ParkComment.Res_CommentPic item) {
            ImageView iv_item_gv_park_comment = helper.getView(R.id.iv_item_gv_park_comment);
            // A null entry leaves the cell's image untouched.
            if (item != null) {
                ImageLoader.getInstance().displayImage(OssHelper.getImageUrl(item.getFileName()), iv_item_gv_park_comment, ImageLoaderConfig.getDefaultImage());
            }
        }
    }
}
