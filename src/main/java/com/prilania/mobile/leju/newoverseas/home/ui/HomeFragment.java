/*
 * Builds the home screen from one request with module "main". Its success callback fills, in
 * order, the title bar, the banner, the category grid, the news switcher and four horizontal card
 * sections. Below them, a ViewPager of four ImFragment pages sits inside a ScrollableLayout.
 * onCreateView runs setListener (finds the views), showLoadingLayout (attaches click listeners)
 * and fillData (starts the load and builds the pager) once, and keeps rootView for later calls.
 * Most clicks open WebViewActivity with a "url" extra taken from view tags or the parsed lists. A
 * failed load shows the no-network layout, and a click on it reloads.
 */
package com.prilania.mobile.leju.newoverseas.home.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.prilania.mobile.leju.newoverseas.BaseFragment;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.WebViewActivity;
import com.prilania.mobile.leju.newoverseas.home.adapter.ExpertAdapter;
import com.prilania.mobile.leju.newoverseas.home.adapter.FineEstateAdapter;
import com.prilania.mobile.leju.newoverseas.home.adapter.HomeFragmentAdapter;
import com.prilania.mobile.leju.newoverseas.home.adapter.ImageBannerHolder;
import com.prilania.mobile.leju.newoverseas.home.bean.HomeBannerBean;
import com.prilania.mobile.leju.newoverseas.home.bean.HomeBean;
import com.prilania.mobile.leju.newoverseas.home.bean.HomeExpertBean;
import com.prilania.mobile.leju.newoverseas.home.bean.HomeNewsBean;
import com.prilania.mobile.leju.newoverseas.home.view.AddTagView;
import com.prilania.mobile.leju.newoverseas.home.view.TextSwitchView;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.http.ResponseCallback2;
import com.prilania.mobile.leju.newoverseas.mine.ui.QuickLoginActivity;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.util.EmptyUtils;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ImageView tellIcon;
    private LinearLayout searchLayout;
    private RelativeLayout messageLayout;
    private ImageView messageNewDot;
    private ConvenientBanner banner;
    private ScrollableLayout scrollableLayout;
    private TextSwitchView textSwitcher;
    private GridView titleGrid;
    private LinearLayout expertTag;
    private RecyclerView expertRecycler;
    private LinearLayout houseTag;
    private RecyclerView houseRecycler;
    private LinearLayout studyTag;
    private RecyclerView studyRecycler;
    private LinearLayout immigrantTag;
    private RecyclerView immigrantRecycler;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout noNetworkLayout;
    /**
     * Number that the title-bar phone icon dials; set from each successful load.
     */
    private String phone;
    /**
     * Image addresses of the current banner pages. setListener creates the list, setupBanner
     * refills it, and onResume reads its size to decide whether the banner turns.
     */
    List<String> bannerImages;
    /**
     * Holds the Call returned by the latest loadHomeData.
     */
    private Call request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view, so a recreated view neither looks up its views again
        // nor reloads.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_fragment, container, false);
            // The order matters: setListener assigns the view fields that showLoadingLayout and
            // fillData then use.
            setListener();
            showLoadingLayout();
            fillData();
        }
        return rootView;
    }

    /**
     * This override looks up every child view. It must run before any other method touches these
     * fields.
     */
    @Override
    protected void setListener() {
        super.setListener();
        tellIcon = (ImageView) rootView.findViewById(R.id.home_title_bar_tell);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.home_title_bar_search_ll);
        messageLayout = (RelativeLayout) rootView.findViewById(R.id.home_title_bar_message);
        messageNewDot = (ImageView) rootView.findViewById(R.id.home_title_bar_message_new);
        banner = (ConvenientBanner) rootView.findViewById(R.id.home_banner);
        scrollableLayout = (ScrollableLayout) rootView.findViewById(R.id.scrollableLayout);
        textSwitcher = (TextSwitchView) rootView.findViewById(R.id.home_text_switcher);
        titleGrid = (GridView) rootView.findViewById(R.id.home_title_gv);
        expertTag = (LinearLayout) rootView.findViewById(R.id.home_expert_tag);
        expertRecycler = (RecyclerView) rootView.findViewById(R.id.home_expert_item);
        houseTag = (LinearLayout) rootView.findViewById(R.id.home_fine_estate_tag);
        houseRecycler = (RecyclerView) rootView.findViewById(R.id.home_fine_estate_recylerview);
        studyTag = (LinearLayout) rootView.findViewById(R.id.home_study_abroad_tag);
        studyRecycler = (RecyclerView) rootView.findViewById(R.id.home_study_abroad_recylerview);
        immigrantTag = (LinearLayout) rootView.findViewById(R.id.home_immigrant_tag);
        immigrantRecycler = (RecyclerView) rootView.findViewById(R.id.home_immigrant_recylerview);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.no_network_layout);
        // The list is created here so that onResume sees an empty list, rather than null, before a
        // load ends; empty means the banner does not turn.
        bannerImages = new ArrayList<>();
    }

    /**
     * This override attaches the four click listeners, all of which are routed to onClick.
     */
    @Override
    protected void showLoadingLayout() {
        super.showLoadingLayout();
        tellIcon.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        noNetworkLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With one image or none, the banner stops turning and is set not to loop. With two or more,
        // it turns every 2 s and loops. This repeats the rule in setupBanner.
        if (bannerImages.size() <= 1) {
            banner.stopTurning();
            banner.setCanLoop(false);
        } else {
            banner.startTurning(2000L);
            banner.setCanLoop(true);
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        loadHomeData();
        initLoadingView();
    }

    @Override
    public void onClick(View v) {
        // This intent is built for every click but is used only by the search and message
        // branches.
        Intent intent = new Intent(context, WebViewActivity.class);
        switch (v.getId()) {
            case R.id.home_title_bar_tell:
                // ACTION_DIAL opens the dialler with the number filled in and places no call, so
                // no call permission is needed.
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                startActivity(phoneIntent);
                break;
            case R.id.home_title_bar_search_ll:
                // The search tag is set only by updateTitleBar, so it is null until a load succeeds.
                if (searchLayout.getTag() != null) {
                    intent.putExtra("url", searchLayout.getTag().toString());
                    context.startActivity(intent);
                }
                break;
            case R.id.home_title_bar_message:
                // A logged-in user goes to the message URL once a load has set it. Otherwise the
                // login screen opens, whatever the tag holds.
                if (UserManager.getInstance().isLogin()) {
                    if (messageLayout.getTag() != null) {
                        intent.putExtra("url", messageLayout.getTag().toString());
                        context.startActivity(intent);
                    }
                } else {
                    Intent loginIntent = new Intent(context, QuickLoginActivity.class);
                    context.startActivity(loginIntent);
                }
                break;
            case R.id.no_network_layout:
                // Retries the load; onSuccess hides this layout again.
                loadHomeData();
                break;
        }
    }

    /**
     * Stores both URLs as view tags for onClick to read back. The dot shows only for a count above
     * zero: 3 shows it, while 0 or a negative count hides it.
     */
    private void updateTitleBar(String searchUrl, int messageCount, String messageUrl) {
        searchLayout.setTag(searchUrl);
        messageLayout.setTag(messageUrl);
        if (messageCount > 0) {
            messageNewDot.setVisibility(View.VISIBLE);
        } else {
            messageNewDot.setVisibility(View.GONE);
        }
    }


    /**
     * If banners is null, size() throws. onSuccess catches the exception, and the grid, switcher
     * and sections after it are then left unfilled.
     */
    private void setupBanner(final List<HomeBannerBean.Banner> banners) {
        // Each successful load replaces the images of the one before.
        bannerImages.clear();
        for (int i = 0; i < banners.size(); i++) {
            bannerImages.add(banners.get(i).getImg());
        }
        // ImageBannerHolder builds each page from its image string. The indicator switches between
        // the normal and selected dot drawables and sits at the right.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public ImageBannerHolder createHolder() {
                return new ImageBannerHolder();
            }
        }, bannerImages).setPageIndicator(new int[]{R.drawable.home_banner_point_normal, R.drawable.home_banner_point_select}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        // One image or none stops turning and is set not to loop; more than one turns every 2 s and
        // loops.
        // onResume applies the same rule.
        if (bannerImages.size() <= 1) {
            banner.stopTurning();
            banner.setCanLoop(false);
        } else {
            banner.startTurning(2000L);
            banner.setCanLoop(true);
        }
        // Each load sets a new listener, which closes over that load's banners list.
        banner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // position indexes banners, which lines up with bannerImages as that list holds
                // only this call's images.
                intent.putExtra("url", banners.get(position).getUrl());
                context.startActivity(intent);
            }
        });
    }


    //ScrollViewPager
    public void initLoadingView() {
        // The page order must match the tab order below, because tab position i selects
        // fragments.get(i) as both the scroll container and the pager item.
        final ArrayList<ScrollAbleFragment> fragments = new ArrayList<>();
        HomeFragmentAdapter adapter = new HomeFragmentAdapter(fragments, getChildFragmentManager());
        // The first page passes an empty type, which ImFragment sends as its "type" request
        // parameter.
        fragments.add(ImFragment.newInstance(""));
        fragments.add(ImFragment.newInstance("house"));
        fragments.add(ImFragment.newInstance("study"));
        fragments.add(ImFragment.newInstance("yimin"));
        viewPager.setAdapter(adapter);
        tabLayout.addTab(tabLayout.newTab().setText("推荐"));
        tabLayout.addTab(tabLayout.newTab().setText("置业"));
        tabLayout.addTab(tabLayout.newTab().setText("留学"));
        tabLayout.addTab(tabLayout.newTab().setText("移民"));
        // Posting delays the adjustment until after layout, when tabLayout.getWidth() and the tab
        // text widths are no longer 0.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                adjustTabPadding(tabLayout);
            }
        });
        // Swiping the pager moves the tab selection, and the tab listener below moves the pager,
        // so the two stay in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A limit of 4 pages on each side keeps all four pages alive, so each page keeps its list
        // and loaded pages across tab changes.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        // Every page is a ScrollAbleFragment, so the outer layout can scroll each one as its
        // ScrollableContainer.
        scrollableLayout.getHelper().setCurrentScrollableContainer(fragments.get(0));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The outer layout asks the current container for its scrollable view to decide
                // when to hand scrolling to it. It must therefore switch along with the tab.
                scrollableLayout.getHelper().setCurrentScrollableContainer(fragments.get(tab.getPosition()));
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    /**
     * TABLayout的重新自适应
     */
    public void adjustTabPadding(TabLayout tabLayout) {
        try {
            Class<?> tabLayoutClass = tabLayout.getClass();
            Field tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout layout = (LinearLayout) tabStrip.get(tabLayout);
            for (int i = 0; i < layout.getChildCount(); i++) {
                View tabView = layout.getChildAt(i);
                Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                textViewField.setAccessible(true);
                TextView textView = (TextView) textViewField.get(tabView);
                //测量Title的width
                tabView.setPadding(0, 0, 0, 0);
                int width = 0;
                width = textView.getWidth();
                if (width == 0) {
                    // measure(0, 0) passes UNSPECIFIED for both sides, which yields the text's
                    // natural width when it has not been laid out yet.
                    textView.measure(0, 0);
                    width = textView.getMeasuredWidth();
                }
                //设置Title的padding
                int padding = (tabLayout.getWidth() / tabLayout.getTabCount() - width) / 2;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.leftMargin = padding;
                params.rightMargin = padding;
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each headline stays for 3000 ms. A click maps the switcher's index onto the list with
     * modulo, so an index of 7 with 3 headlines opens headline 1.
     */
    private void setupNewsSwitcher(final List<HomeNewsBean> newsList) {
        textSwitcher.setResources(newsList);
        textSwitcher.setTextStillTime(3000);
        textSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = textSwitcher.getIndex() % newsList.size();
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", newsList.get(pos).getUrl());
                intent.putExtra("title", newsList.get(pos).getTitle());
                context.startActivity(intent);
            }
        });
    }

    /**
     * categorys must hold at most eight entries. Entry i pairs with imgResources[i] for its icon
     * and getCategoryName(i) for its label; only its URL comes from the server.
     */
    public void setupTitleGrid(List<HomeNewsBean> categorys) {
        final List<Map<String, Object>> items = new ArrayList<>();
        int[] imgResources = {R.drawable.content_haiwaifangchan, R.drawable.content_liuxue, R.drawable.content_yimin, R.drawable.content_zaixianwenda, R.drawable.content_zhaozhuanjia, R.drawable.content_remenguojia, R.drawable.content_haiwaihuodong, R.drawable.content_sirendingzhi};
        // SimpleAdapter binds the int under the first key to the ImageView as a drawable resource
        // and the string under the second key to the TextView. "url" is not bound and is kept only
        // for the click handler.
        String[] fromKeys = new String[]{"home_title_btn_iv", "home_title_btn_tv"};
        int[] toViewIds = new int[]{R.id.home_title_btn_iv, R.id.home_title_btn_tv};
        for (int i = 0; i < categorys.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("home_title_btn_iv", imgResources[i]);
            item.put("home_title_btn_tv", getCategoryName(i));
            item.put("url", categorys.get(i).getUrl());
            items.add(item);
        }
        SimpleAdapter gridAdapter = new SimpleAdapter(getContext(), items, R.layout.item_home_title_gv, fromKeys, toViewIds);
        titleGrid.setAdapter(gridAdapter);
        titleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // The grid position indexes items directly, because the adapter shows items in
                // list order.
                intent.putExtra("url", items.get(position).get("url").toString());
                intent.putExtra("title", items.get(position).get("home_title_btn_tv").toString());
                context.startActivity(intent);
            }
        });
    }

    /**
     * The AddTagView instance is not kept; only its construction with the container and top list
     * is needed. Positions 0 to size−1 open that expert with its title. Any larger position opens
     * moreLink without a title, so with 5 experts, position 5 opens moreLink.
     */
    private void bindExpertSection(List<HomeNewsBean> top, final List<HomeExpertBean.ExpertBean> experts, final String moreLink) {
        new AddTagView(expertTag, getContext(), top);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        ExpertAdapter adapter = new ExpertAdapter(experts, getContext());
        expertRecycler.setLayoutManager(linearLayoutManager);
        expertRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ExpertAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, WebViewActivity.class);
                if (position < experts.size()) {
                    intent.putExtra("url", experts.get(position).getUrl());
                    intent.putExtra("title", experts.get(position).getTitle());
                    context.startActivity(intent);
                } else {
                    intent.putExtra("url", moreLink);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Works like the expert section, but with FineEstateAdapter in "house" mode. FineEstateAdapter
     * takes an ExpertAdapter.OnItemClickListener.
     */
    private void bindHouseSection(List<HomeNewsBean> top, final List<HomeExpertBean.ExpertBean> experts, final String moreLink) {
        new AddTagView(houseTag, getContext(), top);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        FineEstateAdapter adapter = new FineEstateAdapter(getContext(), experts, "house");
        houseRecycler.setLayoutManager(linearLayoutManager);
        houseRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new ExpertAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, WebViewActivity.class);
                if (position < experts.size()) {
                    intent.putExtra("url", experts.get(position).getUrl());
                    intent.putExtra("title", experts.get(position).getTitle());
                    context.startActivity(intent);
                } else {
                    intent.putExtra("url", moreLink);
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Works the same way with FineEstateAdapter in "study" mode; list positions beyond the last
     * item open moreLink.
     */
    private void bindStudySection(List<HomeNewsBean> top, final List<HomeExpertBean.ExpertBean> experts, final String moreLink) {
        new AddTagView(studyTag, getContext(), top);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        FineEstateAdapter adapter = new FineEstateAdapter(getContext(), experts, "study");
        studyRecycler.setLayoutManager(linearLayoutManager);
        studyRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ExpertAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, WebViewActivity.class);
                if (position < experts.size()) {
                    intent.putExtra("url", experts.get(position).getUrl());
                    intent.putExtra("title", experts.get(position).getTitle());
                    context.startActivity(intent);
                } else {
                    intent.putExtra("url", moreLink);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Works the same way with FineEstateAdapter in "immigrant" mode, except that list items open
     * without a title extra.
     */
    private void bindImmigrantSection(List<HomeNewsBean> top, final List<HomeExpertBean.ExpertBean> experts, final String moreLink) {
        new AddTagView(immigrantTag, getContext(), top);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        FineEstateAdapter adapter = new FineEstateAdapter(getContext(), experts, "immigrant");
        immigrantRecycler.setLayoutManager(linearLayoutManager);
        immigrantRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ExpertAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, WebViewActivity.class);
                if (position < experts.size()) {
                    intent.putExtra("url", experts.get(position).getUrl());
                    context.startActivity(intent);
                } else {
                    intent.putExtra("url", moreLink);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Positions 0 to 7 map to fixed labels in the same order as imgResources in setupTitleGrid;
     * any other position gives an empty string.
     */
    public String getCategoryName(int position) {
        String str = "";
        switch (position) {
            case 0:
                str = "海外房产";
                break;
            case 1:
                str = "留学产品";
                break;
            case 2:
                str = "移民产品";
                break;
            case 3:
                str = "在线问答";
                break;
            case 4:
                str = "海外专家";
                break;
            case 5:
                str = "热门国家";
                break;
            case 6:
                str = "海外活动";
                break;
            case 7:
                str = "私人订制";
                break;
        }
        return str;
    }

    /**
     * Each call starts a new request carrying module "main" and the user id with its MD5 form from
     * UserManager.
     */
    protected void loadHomeData() {
        AppApiRequest appApiRequest = new AppApiRequest(getActivity(), new ResponseCallback2() {
            @Override
            public boolean onError(String code, String message) {
                // Any error reveals the no-network layout; tapping it calls this method again.
                noNetworkLayout.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Hidden first, so even an empty reply removes the no-network layout.
                    noNetworkLayout.setVisibility(View.GONE);
                    if (null == response) {
                        return;
                    }
                    // An empty "data" part stops here and leaves whatever an earlier load
                    // displayed.
                    if (EmptyUtils.isEmpty(getData(response))) {
                        return;
                    }
                    HomeBean.DataBean data = new Gson().fromJson(response.optString("data"), HomeBean.DataBean.class);
                    if (data == null) {
                        return;
                    }
                    phone = data.getPhone();
                    // The steps run in order inside one try. An exception in any step, such as a
                    // null section group, skips the steps after it and leaves the earlier ones
                    // filled.
                    updateTitleBar(data.getTopSearch(), data.getMsgcount(), data.getMsgurl());
                    setupBanner(data.getTopad());
                    setupTitleGrid(data.getImgbtn());
                    setupNewsSwitcher(data.getNews());
                    bindExpertSection(data.getExpert().getTop(), data.getExpert().getList(), data.getExpert().getMorelink());
                    bindHouseSection(data.getHouse().getTop(), data.getHouse().getList(), data.getHouse().getMorelink());
                    bindStudySection(data.getStudy().getTop(), data.getStudy().getList(), data.getStudy().getMorelink());
                    bindImmigrantSection(data.getYimin().getTop(), data.getYimin().getList(), data.getYimin().getMorelink());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        appApiRequest.putParam("module", "main");
        appApiRequest.putParam("userId", UserManager.getInstance().getUserId());
        appApiRequest.putParam("userId_md5", UserManager.getInstance().getUserIdMd5());
        request = appApiRequest.execute();
    }
}
