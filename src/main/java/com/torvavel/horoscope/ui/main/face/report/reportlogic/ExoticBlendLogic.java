/*
 * Builds the report page that blends the user's first scanned photo with a server-side face
 * template chosen from a horizontal list, and shows either the photo or the blended result.
 * createView inflates the layout and calls setupTemplates, which draws the photo, adds it as the
 * list's first entry and fetches the template list. A click on a later entry pushes its position
 * onto selectionHistory, compresses the photo once, sends it with the template id, and on success
 * caches the returned URL per template and displays it. A failed compression or request pops
 * selectionHistory back to the previous entry, and a failed request may also show a toast;
 * captureBitmap returns whichever picture is current.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.ItemClickHelper;
import com.torvavel.horoscope.bean.FaceSwapResponse;
import com.torvavel.horoscope.bean.SwapItemBean;
import com.torvavel.horoscope.bean.face.AgeCameraResultBean;
import com.torvavel.horoscope.bean.face.FaceBaseCallback;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.imageloader.ImageLoader;
import com.torvavel.horoscope.ui.FaceRectView;
import com.torvavel.horoscope.ui.main.face.report.FaceTemplateAdapter;
import com.torvavel.horoscope.util.FaceRequests;
import com.torvavel.horoscope.util.ImageCompressor;
import com.torvavel.horoscope.util.NetworkUtils;
import com.torvavel.horoscope.util.RecyclerUtils;
import com.torvavel.horoscope.util.ToastUtils;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ox.component.ui.widget.image.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ExoticBlendLogic extends ReportLogic implements View.OnClickListener
{
    private static final String TAG = "TH";
    private        ScanInfo                              scanInfo;
    private        String                                imagePath;
    private        FaceTemplateAdapter                   templateAdapter;
    /**
     * Entries shown by the adapter; index 0 is the original photo added by addOriginalItem, and
     * click positions index straight into this list.
     */
    private        List<SwapItemBean>                    templateItems        = new ArrayList<>();
    /**
     * Template id of the current entry as text; set to null when a click chooses entry 0.
     */
    private        String                                selectedTemplateId;
    /**
     * Result URL per template id, so a template picked again is shown without a new request; the
     * first URL stored for an id is kept.
     */
    private        Map<String, String>                   swapCache            = new HashMap<>();
    /**
     * Picture captureBitmap falls back to: the local imagePath for the original, or the last shown
     * result URL.
     */
    private        String                                resultUrl;
    private        AgeCameraResultBean                   resultBean;
    private        Context                               context;
    private        io.reactivex.disposables.Disposable   compressSubscription;
    /**
     * Set by showLoading and hideLoading; isLoading reads the indicator's visibility instead of
     * this flag.
     */
    private        boolean                               loading;
    /**
     * Path of the compressed copy of imagePath, filled by the first successful compression and
     * reused for every later template request.
     */
    private        String                                compressedPath;
    private        boolean swapping;
    Gson gson = new Gson();
    private        View                                  btnLayout;
    private        View                                  picContainer;
    private        String                                gender;
    /**
     * Stack of chosen list positions whose top is the current selection; it starts as [0], grows
     * on each accepted click and is popped by revertSelection when a request fails.
     */
    private        List<Integer>                         selectionHistory;


    private RecyclerView templateList;
    RoundImageView      effectImageView;
    LottieAnimationView loadingView;
    FaceRectView        faceRectView;

    public ExoticBlendLogic(AgeCameraResultBean resultBean, ScanInfo scanInfo)
    {
        super(7);
        selectionHistory = new ArrayList<>();
        this.resultBean = resultBean;
        this.scanInfo = scanInfo;
        // Maps sex 0 to "male" and 1 to "female"; any other value keeps the "female" default,
        // which is later passed to parseSwapTemplates.
        int sex = this.resultBean.sex;
        gender = "female";
        if (0 == sex)
        {
            gender = "male";
        }
        else if (1 == sex)
        {
            gender = "female";
        }
    }

    @Override
    public View createView(ViewGroup parent)
    {
        // context must be set before setupTemplates, since addOriginalItem reads a string resource
        // from it.
        this.context = parent.getContext();
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.report_exotic_blend, parent, false);
        templateList = (RecyclerView) rootView.findViewById(R.id.rv_template);
        effectImageView = (RoundImageView) rootView.findViewById(R.id.effect_img);
        loadingView = (LottieAnimationView) rootView.findViewById(R.id.loading_animation_view);
        faceRectView = (FaceRectView) rootView.findViewById(R.id.view_draw_face);
        picContainer = rootView.findViewById(R.id.pic_container);
        btnLayout = rootView.findViewById(R.id.btn_layout);

        // Runs after the lookups above because it draws into effectImageView and configures
        // templateList.
        setupTemplates();
        return rootView;
    }

    public void showContent()
    {
        templateList.setVisibility(View.VISIBLE);
        effectImageView.setVisibility(View.VISIBLE);
        picContainer.setVisibility(View.VISIBLE);
        btnLayout.setVisibility(View.VISIBLE);
    }

    private void setupTemplates()
    {
        // Uses the first scanned image; getImgList() must hold at least one entry, or get(0)
        // throws.
        imagePath = scanInfo.getImgList().get(0);
        loadOriginalImage();
        resultUrl = imagePath;
        templateAdapter = new FaceTemplateAdapter();
        ItemClickHelper itemClickHelper = new ItemClickHelper(templateList, templateAdapter, new ItemClickHelper.OnItemClickListener()
        {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, final int position, long id)
            {
                // Clicks are ignored while the loading animation is visible and when the entry is
                // already on top of selectionHistory, so a new choice cannot start during a
                // running request and re-selecting does nothing.
                if (isLoading())
                {
                    return;
                }

                if (position == peekSelection())
                {
                    return;
                }

                // The position is pushed before any work starts, so a failure can pop it and
                // return to the previous entry.
                pushSelection(position);
                templateAdapter.setSelectedPosition(position);
                if (position == 0)
                {
                    // Entry 0 needs no request: the original file is redrawn and resultUrl points
                    // back to it.
                    loadOriginalImage();
                    selectedTemplateId = null;
                    resultUrl = imagePath;
                    return;
                }
                else
                {
                    LogFacade.warn("testLog", "onItemClick: compressAndRequest");
                    // Non-zero positions read the template id from the same list the adapter
                    // shows.
                    selectedTemplateId = String.valueOf(templateItems.get(position).getTemplateId());
                    onDataEvent(selectedTemplateId);
                    requestTemplate(selectedTemplateId);
                }

            }
        });

        // Adds entry 0 and starts the template download before the list is handed to the adapter.
        addOriginalItem();
        templateAdapter.setItemClickListener(itemClickHelper);
        templateAdapter.setItems(templateItems);
        templateList.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                // getSize() - 1 is the last index, so with 5 entries only position 4 receives 16dp
                // on both sides while positions 0 to 3 get the left gap only.
                int bota = layoutManager.getPosition(view);
                // The last item also gets a right margin
                if (bota == templateAdapter.getSize() - 1)
                {
                    outRect.set(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);

                }
                else
                {
                    outRect.set(DensityUtils.dpToPx(16), 0, 0, 0);
                }
            }
        });
        templateList.setLayoutManager(new LinearLayoutManager(AppContext.get(), LinearLayoutManager.HORIZONTAL, false));
        RecyclerUtils.disableItemAnimations(templateList);
        templateList.setAdapter(templateAdapter);
    }

    /**
     * Decodes imagePath at full size on the calling thread and shows it with 11dp rounded corners;
     * used at start, on entry 0 and after a failed swap request.
     */
    private void loadOriginalImage()
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

        effectImageView.setRadius(DensityUtils.dpToPx(11));
        effectImageView.setImageBitmap(bitmap);
    }

    private void addOriginalItem()
    {
        SwapItemBean originalItem = new SwapItemBean();
        originalItem.setUrl(imagePath);
        originalItem.setTemplateName(context.getResources().getString(R.string.original));
        templateItems.add(originalItem);
        // Seeds selectionHistory with 0 so the first template click has an entry to fall back to.
        pushSelection(0);
        templateAdapter.setSelectedPosition(0);
        // Starts the asynchronous template download; the original entry is already in
        // templateItems when it completes.
        loadTemplateList();
    }

    private void showLoading()
    {
        loading = true;
        if (loadingView != null)
        {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
        }
    }

    private void showSwapResult(String url)
    {
        swapping = true;
        // Hiding the animation here is also how a cache hit in requestTemplate ends its loading
        // state at once.
        hideLoading();
        this.resultUrl = url;
        if (effectImageView != null)
        {
            // The current drawable is the placeholder, so the previous picture stays visible until
            // the new URL has loaded.
            ImageLoader.loadBitmapAsyncWithPlaceholder(AppContext.get(), url, effectImageView, effectImageView.getDrawable());
        }
    }

    private void hideLoading()
    {
        loading = false;
        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
            loadingView.cancelAnimation();
        }
    }

    private void requestTemplate(final String templateId)
    {
        showLoading();
        LogFacade.warn("testLog", "选择模板id：" + templateId);
        // A cached template shows its stored URL without compressing or sending anything.
        if (swapCache.containsKey(templateId))
        {
            String url = swapCache.get(templateId);
            LogFacade.warn(TAG, "compressAndRequest: 直接使用缓存");
            showSwapResult(url);
        }
        else
        {
            // Later templates reuse the compressed file from the first successful compression.
            if (!TextUtils.isEmpty(compressedPath))
            {
                requestSwap(templateId, compressedPath);
            }
            else
            {
                // compressSubscription holds the running compression; on success the path is
                // stored before the swap request so the next template skips this step.
                compressSubscription = ImageCompressor.compressImage(context, imagePath, new ImageCompressor.CompressCallback()
                {
                    @Override
                    public void onSuccess(String compressedPath)
                    {
                        String compressPath = compressedPath;
                        Log.i(TAG, "onSuccess: compressImage");
                        ExoticBlendLogic.this.compressedPath = compressPath;
                        requestSwap(templateId, compressPath);
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        Log.i(TAG, "compressImage onError: " + throwable.getMessage());
                        hideLoading();
                        // A failed compression returns the selection to the previous entry; no
                        // toast is shown on this path.
                        revertSelection();
                    }
                });
            }
        }
    }

    /**
     * Drops the top of selectionHistory if there is one and leaves an empty history as is; callers
     * read the new top with peekSelection.
     */
    private int popSelection()
    {
        if (selectionHistory.size() > 0)
        {
            selectionHistory.remove(selectionHistory.size() - 1);
        }
        return -1;
    }

    private void revertSelection()
    {
        popSelection();

        // After the pop the top is the entry chosen before the failed one, e.g. history [0, 3, 5]
        // becomes [0, 3] and position 3 is restored; with an empty history this is -1.
        int position = peekSelection();
        templateAdapter.setSelectedPosition(position);
        if (position < 0 || position > templateItems.size())
        {
            return;
        }

        // For a template entry, selectedTemplateId is restored and its cached result, if any, is
        // shown again; entry 0 only changes the highlight and scroll position here.
        if (position != 0)
        {
            selectedTemplateId = templateItems.get(position).getTemplateId();
            String url = swapCache.get(selectedTemplateId);
            if (swapCache.containsKey(selectedTemplateId))
            {
                showSwapResult(url);
            }
        }
        RecyclerUtils.scrollToPositionSmart(templateList, position);
    }

    private void requestSwap(final String templateId, String compressedPath)
    {
        LogFacade.verbose(TAG, "requestSwap");
        System.currentTimeMillis();
        // Sends the compressed file and template id; both callbacks hide the loading animation
        // before anything else.
        FaceRequests.requestForeignTemplate(compressedPath, templateId, this, new FaceBaseCallback()
        {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response stringResponse)
            {
                hideLoading();
                LogFacade.verbose(TAG, "requestSwap -> success");
                Response rawResponse = stringResponse.getRawResponse();
                if (rawResponse != null)
                {
                    final ResponseBody body = rawResponse.body();
                    if (body != null)
                    {
                        try
                        {
                            // The body is read once as text and parsed with Gson into
                            // FaceSwapResponse.
                            String bodyStr = body.string();
                            if (!TextUtils.isEmpty(bodyStr))
                            {
                                FaceSwapResponse resp = gson.fromJson(bodyStr, FaceSwapResponse.class);
                                // Only a successful response with a non-empty result URL is cached
                                // and shown; a parsed failure or empty URL goes to showSwapError
                                // with the parsed response, while empty text, a read or parse
                                // error, or a missing body or raw response goes there with the
                                // network response.
                                if (resp != null && resp.isSuccess())
                                {
                                    String url = resp.getData().getResult();
                                    if (TextUtils.isEmpty(url))
                                    {
                                        showSwapError(null, resp);
                                    }
                                    else
                                    {
                                        // Cached first so picking this template again skips the
                                        // request.
                                        cacheSwapResult(templateId, url);
                                        showSwapResult(url);
                                    }
                                }
                                else
                                {
                                    showSwapError(null, resp);
                                }
                            }
                            else
                            {
                                showSwapError(stringResponse, null);
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            showSwapError(stringResponse, null);
                        }
                        catch (JsonParseException e)
                        {
                            e.printStackTrace();
                            showSwapError(stringResponse, null);
                        }
                    }
                    else
                    {
                        showSwapError(stringResponse, null);
                    }
                }
                else
                {
                    showSwapError(stringResponse, null);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response stringResponse)
            {
                hideLoading();
                LogFacade.verbose(TAG, "requestSwap -> onError " + stringResponse.getException());
                handleError(stringResponse);
                // Redraws the original photo before the selection is reverted, so the image view
                // no longer shows the last result.
                loadOriginalImage();
                showSwapError(stringResponse, null);
            }
        });
    }

    private void showSwapError(com.lzy.okgo.model.Response stringResponse, FaceSwapResponse response)
    {
        // Every request failure ends here: the selection is reverted first, then one toast is
        // chosen.
        swapping = false;
        revertSelection();
        // Toast choice: no connection or a network-level response gives the generic network error;
        // a parsed response whose message contains the fixed marker text gives the request-limit
        // message. A parsed response that reports success, as when its result URL is empty, shows
        // no toast, and with both arguments null the generic error is shown.
        if (!NetworkUtils.isNetworkConnected())
        {
            ToastUtils.showToast(context.getString(R.string.net_connect_error));
        }
        else if (stringResponse != null)
        {
            ToastUtils.showToast(context.getString(R.string.net_connect_error));
        }
        else if (response != null)
        {
            String msg = response.getMessage();
            if (!TextUtils.isEmpty(msg) && msg.contains("国外国内face++都并发限制"))
            {
                ToastUtils.showToast(context.getString(R.string.net_connect_reqlimit));
            }
            else if (!response.isSuccess())
            {
                ToastUtils.showToast(context.getString(R.string.net_connect_error));
            }
        }
        else
        {
            ToastUtils.showToast(context.getString(R.string.net_connect_error));
        }
    }

    private void cacheSwapResult(String templateId, String url)
    {
        // Keeps the first URL stored for a template id; later calls with the same id leave it
        // unchanged.
        if (swapCache.containsKey(templateId))
        {
            return;
        }
        LogFacade.warn(TAG, "setSwapCache: 加入缓存");
        swapCache.put(templateId, url);
    }

    @Override
    public Bitmap captureBitmap()
    {
        // With a cached result for the current template the image is loaded from its URL;
        // otherwise resultUrl is decoded, which after choosing entry 0 is the local imagePath.
        if (swapCache.containsKey(selectedTemplateId))
        {
            String resultPath = swapCache.get(selectedTemplateId);
            return ImageFileUtil.loadUrlBitmap(resultPath);
        }

        return ImageFileUtil.decodeBitmap(resultUrl);
    }

    private void pushSelection(int position)
    {
        selectionHistory.add(position);
    }

    private int peekSelection()
    {
        // Returns the top of selectionHistory without removing it, or -1 when the history is
        // empty.
        int position = -1;

        int len = selectionHistory.size();
        if (len - 1 < 0)
        {
            return position;
        }

        position = selectionHistory.get(len - 1);
        return position;
    }

    public boolean isLoading()
    {
        // Follows showLoading and hideLoading through the view's visibility; the click handler
        // relies on it to block clicks.
        return loadingView.getVisibility() == View.VISIBLE;
    }

    private void handleError(com.lzy.okgo.model.Response stringResponse)
    {
        NetworkUtils.isNetworkConnected();
    }

    public void registerEventBus()
    {
        HttpClient.getInstance().register(this);
    }

    private void onDataEvent(String templateId)
    {
    }

    private void loadTemplateList()
    {
        FaceRequests.requestCameraResourceTemplate(this, new FaceBaseCallback()
        {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response)
            {
                super.onSuccess(response);
                Response rawResponse = response.getRawResponse();
                if (rawResponse != null)
                {
                    ResponseBody body = rawResponse.body();
                    if (body != null)
                    {
                        try
                        {
                            String json = body.string();
                            // Parses into the shared templateItems list, which already holds the
                            // original entry at index 0, so click positions keep indexing the same
                            // list.
                            FaceRequests.parseSwapTemplates(json, templateItems, gender);
                            templateAdapter.setItems(templateItems);
                            // Highlights entry 0 again after the refresh; selectionHistory is not
                            // touched.
                            templateAdapter.setSelectedPosition(0);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            // A body read failure only shows a toast.
                            ToastUtils.showToast(context.getString(R.string.net_connect_error));
                        }
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response response)
            {
                super.onError(response);
                ToastUtils.showToast(context.getString(R.string.net_connect_error));
            }
        });

    }

    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public String getKey()
    {
        return "exotic";
    }

    @Override
    public int getTitleRes()
    {
        return R.string.report_title_exo;
    }
}
