/*
 * Builds the search entry screen: a list of four fixed search options plus a footer of recommended
 * organization tags. onCreateView inflates the footer, starts the recommendation request, fills
 * the list from initData, and adds the footer before the adapter is set. Row clicks route by
 * position to organization, friend, subscription or message search. The tags arrive later through
 * the org service callback, and each opens the detail screen of its organization. The search box
 * at the top opens the same friend screen as the second row.
 */
package com.dravivan.org.search;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.DrawableUtils;
import com.dravivan.commonlibs.widget.FlowLayout;
import com.dravivan.org.R;
import com.dravivan.org.mvp.orgdetail.OrgDetailActivity;
import com.dravivan.org.mvp.searchorg.SearchOrgActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SearchMainFragment extends BaseFragment {

    private static final String TAG = "SearchMainFragment";
    private ListView eListView;
    /**
     * Row maps read by the SimpleAdapter; keys ICON, NAME and ACTION bind to the row's icon, title
     * and arrow views.
     */
    List<HashMap<String, Object>> mList;
    private static final String ICON = "ICON";
    private static final String NAME = "NAME";
    private static final String ACTION = "ACTION";
    private View footer;

    private FlowLayout mLayout;
    /**
     * Names of the recommended organizations, in the same order as the list passed to
     * setFooterData.
     */
    private List<String> mDatas = new ArrayList<>();
    private TextView[] lvs;
    static String[] colors = { "#1EACE8", "#F8D153", "#1273BA", "#37A451" };

    private void initFooter(LayoutInflater inflater) {
        footer = inflater.inflate(R.layout.org_recommond_tag_layout, null);
        mLayout = (FlowLayout) footer.findViewById(R.id.flow_layout);

        // The callback result is cast to UIData. A non-zero error code, isInvalid() returning
        // true, or a null or empty list leaves the footer without tags.
        YueyunClient.getOrgService().reqGetRecommendOrg(new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object obj) {
                UIData uiData = (UIData) obj;
                if(uiData.getErrorCode() !=0 || isInvalid()){
                    return ;
                }
                List<OrgEntity> data = (List<OrgEntity>) uiData.getData();
                if(data !=null && data.size()>0){
                    setFooterData(data);
                }
            }
        });

    }

    /**
     * Adds one rounded, randomly coloured tag per organization to the flow layout. Each tag's view
     * tag is its index, which the click listener uses to look up the entity in orgEntityList.
     */
    private void setFooterData(final List<OrgEntity> orgEntityList) {
        // 13 dp is used for both the horizontal and the vertical spacing between tags.
        int horizontalSpacing = dp2px(13);
        mLayout.setHorizontalSpacing(horizontalSpacing);
        int verticalSpacing = horizontalSpacing;
        mLayout.setVerticalSpacing(verticalSpacing);
        // mDatas is cleared first, so a second call holds only the names of this list.
        mDatas.clear();
        for(int i=0;i<orgEntityList.size();i++){
            mDatas.add(orgEntityList.get(i).getOrgName());
        }
        int pv = dp2px(4);
        int ph = dp2px(7);
        int rs = dp2px(18);
        // Gray drawable for the normal state. Every tag shares it, while the coloured drawable
        // differs per tag.
        GradientDrawable normalDrawable = DrawableUtils.createDrawable(0xFFCECECE, 0xFFCECECE, rs);
        Random rand = new Random();
        for (int i = 0; i < mDatas.size(); i++) {
            TextView tv = new TextView(getActivity());
            int[] colors = new int[]{0xFF3E85E7,0xFF7452C8,0xFF657189,0xFFE93C72,0xFF3BD463,0xFFCA603F,0xFF28D3BF,0xFFDCC345,0xFFA73DD0,0xFF72C9E9,0xFFC5A849};
            // Each tag picks one of the eleven colours on its own, so neighbouring tags may share
            // a colour.
            int color = colors[rand.nextInt(colors.length)];
            GradientDrawable selectDrawable = DrawableUtils.createDrawable(color, color, rs);
            // The selector pairs the random colour with the shared gray drawable.
            tv.setBackgroundDrawable(DrawableUtils.createSelector(selectDrawable, normalDrawable));
            tv.setText(mDatas.get(i));
            tv.setTextColor(Color.rgb(255, 255, 255));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(ph, pv, ph, pv);
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set above is the loop index i, so it indexes orgEntityList directly;
                    // for example, the third tag has tag 2.
                    int tag=(int)v.getTag();
                    OrgEntity entity = orgEntityList.get(tag);
                    OrgDetailActivity.actionLuanch(getActivity(),entity.getOrgId());
                }
            });
            mLayout.addView(tv);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_main_fragment_yueyun, container, false);

        // The footer must exist before addFooterView below; its tags fill in later when the
        // request returns.
        initFooter(inflater);

        mList = initData();
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), mList, R.layout.icon_title_item, new String[] {ICON,NAME,ACTION,},
                new int[] {R.id.img_user_icon,R.id.title,R.id.img_next_flag});
        eListView = (ListView) view.findViewById(R.id.msg_list_view);
        // Added before setAdapter, so it follows the four option rows at position 4.
        eListView.addFooterView(footer);
        eListView.setAdapter(adapter);



        eListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
                // Positions match the order of rows in initData. Position 4 is the footer and
                // falls to default, since its tags handle their own clicks.
                switch (position) {
                    case 0:
                        SearchOrgActivity.actionLuanch(getActivity());
                        break;
                    case 1:
                        ActivityRouter.jump(getActivity(), "com.dravivan.im.contact.addfriend.AddFriendActivity");
                        break;
                    case 2:
                        SearchRssActivity.actionLuanch(getActivity());
                        // Passing zero for both arguments turns off the transition animation for
                        // these two search screens.
                        getActivity().overridePendingTransition(0, 0);
                        break;
                    case 3:
                        ActivityRouter.jump(getActivity(), "com.dravivan.im.talk.SearchActivity2");
                        getActivity().overridePendingTransition(0, 0);
                        break;
                    default:
                        break;
                }

            }


        });

        view.findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.jump(getActivity(),  "com.dravivan.im.contact.addfriend.AddFriendActivity");
            }
        });

        return view;
    }


    private List<HashMap<String, Object>> initData()
    {
        List<HashMap<String, Object>> mlist = new ArrayList<HashMap<String, Object>>();

        String[] searchs = getResources().getStringArray(R.array.search_type);

        HashMap<String, Object> maps1 = new HashMap<String, Object>();
        maps1.put(ICON, R.drawable.icon_search_org);
        maps1.put(NAME, searchs[0]);
        maps1.put(ACTION, R.drawable.icon_enter);
        mlist.add(maps1);

        HashMap<String, Object> maps2 = new HashMap<String, Object>();
        maps2.put(ICON, R.drawable.icon_search_friend);
        maps2.put(NAME, searchs[1]);
        maps2.put(ACTION, R.drawable.icon_enter);
        mlist.add(maps2);

        HashMap<String, Object> maps3 = new HashMap<String, Object>();
        maps3.put(ICON, R.drawable.icon_search_content);
        maps3.put(NAME, searchs[2]);
        maps3.put(ACTION, R.drawable.icon_enter);
        mlist.add(maps3);

        HashMap<String, Object> maps4 = new HashMap<String, Object>();
        maps4.put(ICON, R.drawable.icon_search_im);
        maps4.put(NAME, searchs[3]);
        maps4.put(ACTION, R.drawable.icon_enter);
        mlist.add(maps4);

        return mlist;
    }

    View.OnClickListener orgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects an OrgEntity as the clicked view's tag and does nothing when the tag is
            // null.
            OrgEntity entity = (OrgEntity) v.getTag();
            if (entity != null) {
                OrgDetailActivity.actionLuanch(getActivity(), entity.getOrgId());
            }
        }
    };

}
