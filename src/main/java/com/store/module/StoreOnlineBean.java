/*
 * One node of the store catalogue tree, built recursively from JSON by parse and serialisable
 * through Java serialization or Gson. parse reads each known key with a default, takes author,
 * author URL, time, category id and rootUrl from the parent node when a key is absent, and
 * resolves relative asset paths against rootUrl with UrlUtils.joinUrl. Entries under "child" are
 * parsed with the new node as parent, and ids under "recommend" pick which of those children also
 * go into recommends. Most other members are accessors over the parsed fields.
 */
package com.store.module;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreOnlineBean implements Serializable {

    /**
     * Values for type; parse stores the raw "type" number and uses TYPE_UNKNOWN when the key is
     * absent.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_ROOT = 0;
    public static final int TYPE_FUNC = 1;
    public static final int TYPE_CATEGORY = 2;
    public static final int TYPE_ITEM = 3;

    public static final int LOCK_PAGE_MAIN = 1;
    public static final int LOCK_PAGE_DETAIL = 2;

    /**
     * Marks a story that is a path to resolve against rootUrl; parse strips the prefix and puts it
     * back.
     */
    public static final String STORE_STORY_PREFIX = "url://";
    public static final String STORE_STORY_OTHER_COUNTRY = "OTHER";

    private String id;
    private String categoryId;
    private String name;
    private String style;
    private String param;
    private String story;

    private String author;
    private String authorUrl;
    private String lastUpdate;
    private String icon;
    private String preview;
    /**
     * Absolute sticker URLs; null when the JSON has no "stickerUrls" key.
     */
    private List<String> stickerUrls;
    private String banner;

    private String pkgName;
    private String size;
    private String jumpUrl;
    private String downUrl;

    /**
     * Direct children whose ids appear in "recommend", in child order; the same objects are also
     * in childModules.
     */
    private ArrayList<StoreOnlineBean> recommends;

    /**
     * Base for relative asset paths, taken from the parent when absent.
     */
    private String rootUrl;
    private ArrayList<StoreOnlineBean> childModules;

    private int type;
    private int versionCode;
    private boolean lockMain;
    private boolean buy;
    /**
     * Raw "lockPos" value, -1 when absent.
     */
    private int lockPosition;

    private boolean downloadOnGP;

    public void setLockMain(boolean lockMain) {
        this.lockMain = lockMain;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean isLockMain() {
        return lockMain;
    }

    public boolean isBuy() {
        return buy;
    }

    public int getLockPosition() {
        return lockPosition;
    }

    public void setLockPosition(int lockPosition) {
        this.lockPosition = lockPosition;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(final String author) {
        this.author = author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(final String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(final String previewUrl) {
        this.preview = previewUrl;
    }

    public List<String> getStickerUrls() {
        return stickerUrls;
    }

    public void setStickerUrls(List<String> stickerUrls) {
        this.stickerUrls = stickerUrls;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(final String pkgName) {
        this.pkgName = pkgName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(final String size) {
        this.size = size;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownurl(final String downUrl) {
        this.downUrl = downUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public ArrayList<StoreOnlineBean> getRecommends() {
        return recommends;
    }

    public void setRecommends(ArrayList<StoreOnlineBean> recommends) {
        this.recommends = recommends;
    }

    public ArrayList<StoreOnlineBean> getChildModules() {
        return childModules;
    }

    public void setChildModules(ArrayList<StoreOnlineBean> childModules) {
        this.childModules = childModules;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersioncode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersioncode() {
        return versionCode;
    }

    public boolean isDownloadOnGP() {
        return downloadOnGP;
    }

    public void setDownloadOnGP(boolean downloadOnGP) {
        this.downloadOnGP = downloadOnGP;
    }

    /**
     * parent is null for the root, and the inherited values then default to empty strings.
     */
    public static StoreOnlineBean parse(final JSONObject jsonObject, StoreOnlineBean parent) {
        final StoreOnlineBean template = new StoreOnlineBean();

        String parentAuthor = parent != null ? parent.getAuthor() : "";
        String parentAuthorUrl = parent != null ? parent.getAuthorUrl() : "";
        String parentLastUpdate = parent != null ? parent.getLastUpdate() : "";
        // A child's category id defaults to the parent's id, not the parent's category id.
        String parentCategoryId = parent != null ? parent.getId() : "";
        String parentRootUrl = parent != null ? parent.getRootUrl() : "";

        template.setId(jsonObject.optString("id", ""));
        template.setName(jsonObject.optString("name", ""));
        template.setCategoryId(jsonObject.optString("cId", parentCategoryId));
        template.setStyle(jsonObject.optString("style", ""));
        template.setParam(jsonObject.optString("param", ""));
        template.setAuthor(jsonObject.optString("author", parentAuthor));
        template.setAuthorUrl(jsonObject.optString("aUrl", parentAuthorUrl));
        template.setLastUpdate(jsonObject.optString("time", parentLastUpdate));
        template.setPkgName(jsonObject.optString("pkgname", ""));
        template.setSize(jsonObject.optString("size", ""));
        template.setType(jsonObject.optInt("type", TYPE_UNKNOWN));
        template.setBuy(jsonObject.optBoolean("isBuy", false));
        template.setLockMain(jsonObject.optBoolean("isLockMain", false));
        template.setLockPosition(jsonObject.optInt("lockPos", -1));
        template.setDownloadOnGP(jsonObject.optBoolean("isDownloadOnGP", false));

        String rootUrl = jsonObject.optString("rootUrl", parentRootUrl);
        template.setRootUrl(rootUrl);

        // Null defaults tell absent keys from present ones; an absent icon, banner, preview or
        // downurl becomes "".
        String icon = jsonObject.optString("icon", null);
        String preview = jsonObject.optString("preview", null);
        String banner = jsonObject.optString("banner", null);

        template.setIcon(icon != null ? UrlUtils.joinUrl(rootUrl, icon) : "");
        template.setBanner(banner != null ? UrlUtils.joinUrl(rootUrl, banner) : "");

        if (preview != null) {
            String[] previews = preview.split("#");
            if (previews.length == 1) {
                StringBuilder single = new StringBuilder(UrlUtils.joinUrl(rootUrl, preview));
                preview = single.toString();
            } else if (previews.length > 1) {
                StringBuilder multiple = new StringBuilder();
                for (String one : previews) {
                    multiple.append(UrlUtils.joinUrl(rootUrl, one));
                    multiple.append("#");
                }
                // Drops the '#' appended after the last piece.
                multiple.deleteCharAt(multiple.length() - 1);
                preview = multiple.toString();
            }
            // When splitting yields no pieces, as for "#", the raw string is stored unchanged.
            template.setPreview(preview);
        } else {
            template.setPreview("");
        }

        String stickerUrls = jsonObject.optString("stickerUrls", null);
        if (stickerUrls != null) {
            List<String> list = new ArrayList<>();
            // Same '#' splitting as preview but kept as a list; a value made only of '#' gives an
            // empty list.
            String[] urls = stickerUrls.split("#");
            if (urls.length == 1) {
                list.add(UrlUtils.joinUrl(rootUrl, urls[0]));
            } else if (urls.length > 1) {
                for (String url : urls) {
                    list.add(UrlUtils.joinUrl(rootUrl, url));
                }
            }
            template.setStickerUrls(list);
        } else {
            template.setStickerUrls(null);
        }

        String downurl = jsonObject.optString("downurl", null);
        // downurl is resolved against rootUrl; jumpUrl below is stored as given.
        template.setDownurl(downurl != null ? UrlUtils.joinUrl(rootUrl, downurl) : "");

        String jumpUrl = jsonObject.optString("jumpUrl", "");
        template.setJumpUrl(jumpUrl);

        String storyUrl = jsonObject.optString("story", null);
        if (storyUrl != null) {
            if (storyUrl.startsWith(STORE_STORY_PREFIX)) {
                template.setStory(STORE_STORY_PREFIX + UrlUtils.joinUrl(rootUrl, storyUrl.substring(STORE_STORY_PREFIX.length())));
            } else {
                template.setStory(storyUrl);
            }
        } else {
            template.setStory("");
        }

        JSONArray jRecommends = jsonObject.optJSONArray("recommend");
        ArrayList<String> recomIds = null;
        // Empty ids are dropped; ids matching no direct child have no effect.
        if (jRecommends != null) {
            recomIds = new ArrayList<>(jRecommends.length());
            for (int i = 0; i < jRecommends.length(); i++) {
                String recomId = jRecommends.optString(i);
                if (!TextUtils.isEmpty(recomId)) {
                    recomIds.add(recomId);
                }
            }
        }
        // recommends is an empty list when the key exists but nothing matches, and null when the
        // key is absent.
        if (recomIds != null) {
            template.recommends = new ArrayList<>(recomIds.size());
        }

        // -1 when "version" is absent.
        template.setVersioncode(jsonObject.optInt("version", -1));
        JSONArray jChild = jsonObject.optJSONArray("child");
        if (jChild != null) {
            template.childModules = new ArrayList<>(jChild.length());
            for (int i = 0; i < jChild.length(); i++) {
                // Non-object entries are skipped; each child inherits from this node, so inherited
                // values pass down every level.
                JSONObject jChildModule = jChild.optJSONObject(i);
                if (jChildModule != null) {
                    StoreOnlineBean child = StoreOnlineBean.parse(jChildModule, template);
                    template.childModules.add(child);
                    String id = child.getId();
                    if (recomIds != null && !TextUtils.isEmpty(id)) {
                        // List.contains scans the id list once per child.
                        if (recomIds.contains(id)) {
                            template.recommends.add(child);
                        }
                    }
                }
            }
        }
        return template;
    }

    /**
     * Gson serialises fields by reflection, so each recommended child is written twice, under
     * childModules and under recommends.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
