/*
 * Shows a user's avatar inside a rounded image view, with a text view from the same inflated
 * layout kept for callers. Each route ends in innerDisplayHead. The userId routes look the user up
 * on a fixed thread pool, and a thumbnail route takes a file id directly. innerDisplayHead either
 * posts a Glide load of the placeholder drawable to the main thread or hands the file id to
 * YImageLoader with the shared options. Those options live for the whole view, so the
 * auto-download flag and any signature set by one call stay in effect for later calls.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.widget.roundedimageview.RoundedImageView;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class HeadView extends LinearLayout {

    public RoundedImageView imgHead;
    private TextView tvHead;
    private DisplayImageOptions options;

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addSubView();
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addSubView();
    }

    public HeadView(Context context) {
        super(context);
        addSubView();
    }

    private void addSubView() {
        // Inflating with a null root drops the layout params declared in the XML root, so
        // MATCH_PARENT params are set by hand before the container is added.
        FrameLayout container = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.head_layout, null);
        imgHead = (RoundedImageView) container.findViewById(R.id.img_head);
        tvHead = (TextView) container.findViewById(R.id.tv_head);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        addView(container);

        options = new DisplayImageOptions();
        // Placeholder that YImageLoader shows while a head image loads; the no-head branch loads
        // the same drawable through Glide.
        options.setPlaceHolderResId(R.drawable.xuehao_head);
    }

    public void setOval(boolean isOval) {
        imgHead.setOval(isOval);
    }

    /**
     * @param userId
     */
    public void displayHead(final int userId) {

        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                // getUserInfo both returns an entity and takes a callback, so the avatar can be
                // drawn twice for one call: once from a non-null return value and again when the
                // callback reports error code 0.
                UserEntity userEntity = YueyunClient.getFriendService().getUserInfo(userId, new INotifyCallBack() {
                    @Override
                    public void notifyCallBack(Object object) {
                        UIData uiData = (UIData)object;
                        if (uiData.getErrorCode()==0) {
                            UserEntity userEntity = (UserEntity) uiData.getData();
                            innerDisplayHead(userEntity.getHeadFileId(),userEntity.isHasHead(),false,userEntity.getHeadSignature());
                        }
                    }
                });

                if (userEntity!=null) {
                    innerDisplayHead(userEntity.getHeadFileId(),userEntity.isHasHead(),false,userEntity.getHeadSignature());
                }
            }
        });

    }

    /**
     * Same flow as displayHead(int) but with isThumb true, and the callback result is accepted
     * when isRspSuccess() is true rather than on error code 0.
     */
    public void displayThumbHead(final int userId) {
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                UserEntity userEntity = YueyunClient.getFriendService().getUserInfo(userId, new INotifyCallBack<UIData>() {
                    @Override
                    public void notifyCallBack(UIData uiData) {
                        if (uiData.isRspSuccess()) {
                            UserEntity userEntity = (UserEntity) uiData.getData();
                            innerDisplayHead(userEntity.getHeadFileId(),userEntity.isHasHead(),true,userEntity.getHeadSignature());

                        }
                    }
                });

                if (userEntity!=null) {
                    innerDisplayHead(userEntity.getHeadFileId(),userEntity.isHasHead(),true,userEntity.getHeadSignature());
                }
            }
        });

    }


    /**
     * 改用userId的方法
     * @param userEntity
     */
    @Deprecated
    private void displayHead(UserEntity userEntity) {
        innerDisplayHead(userEntity.getHeadFileId(),userEntity.isHasHead(),false,userEntity.getHeadSignature());
    }

    /**
     * 改用userId的方法
     * @param userEntity
     */
    @Deprecated
    private void displayThumbHead(UserEntity userEntity) {
        innerDisplayHead(userEntity.getHeadFileId(),userEntity.isHasHead(),true,userEntity.getHeadSignature());
    }

    public void displayThumbHead(String headFieldId ) {

        // Passes isHasHead as true, so the placeholder branch is never taken. A null signature
        // leaves any signature stored by an earlier call in the shared options.
        innerDisplayHead(headFieldId,true,true,null);
    }


    /**
     * 用Glide加载缩略图
     * @param headFieldId
     */
    public void displayThumbHeadNew(String headFieldId){
        // Uses the application context, so the request is not bound to an Activity lifecycle. With
        // the disk cache off, each call loads the source again.
        Glide.with(YueyunClient.getAppContext())
                .load(headFieldId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imgHead);
    }

    private void innerDisplayHead(String headFileId, boolean isHasHead, boolean isThumb,String headSignature) {

        YLog.d("isHasHead:"+isHasHead+" headFileId:"+headFileId+"headSignature:"+headSignature);

        // Glide's into() must run on the main thread, and this method can be reached from the pool
        // thread or the lookup callback, so the placeholder load is posted to the main handler.
        if (!isHasHead) {
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(YueyunClient.getAppContext()).load(R.drawable.xuehao_head).into(imgHead);
                }
            });
            return;
        }
        // When the user has a head but the file id is empty, nothing is loaded and the view keeps
        // whatever image it last showed.
        if (!TextUtils.isEmpty(headFileId)) {
            options.setAutoDownload(true);
            if (!TextUtils.isEmpty(headSignature)) {
                // The signature becomes part of the cache key, so a new signature for the same
                // file id forces a fresh image instead of a cached one.
                options.setStringSignature(new StringSignature(headSignature));
            }
            if (isThumb) {
                YImageLoader.getInstance().displayThumbImage(headFileId, imgHead, options);
            } else {
                YImageLoader.getInstance().displayImage(headFileId, imgHead, options);
            }
        }
    }
    public void displayImageRes(int headRes) {
        YImageLoader.getInstance().displayImageRes(headRes, imgHead);
    }

}
