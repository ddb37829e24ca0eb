// Stand-in for the app's face service (outside servers that can't be had): no face analysis. It
// decodes the posted picture and answers with values computed from its pixels: a face rectangle
// around the part of the picture that differs from its border, landmarks placed inside that
// rectangle by fixed face proportions, scores and attributes from the colours in it, texts chosen
// from face.json by those values, and result pictures derived from the posted one (tinted, aged,
// softened, blended), served back under /img/.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class FaceService {
    private static final JsonObject DATA = load();
    private static final int KEEP = 64;

    /** Posted pictures by key (the key check/v4 answers with); the key-only requests read them. */
    private static final Map<String, BufferedImage> POSTED = lru();
    /** Result pictures by path under /img/. */
    private static final Map<String, byte[]> RESULTS = lru();
    private static String lastKey;
    private static int served;

    private FaceService() {
    }

    private static final String[] ENDPOINTS = {"/check/v4", "/ethnicityV2", "/beauty/v2", "/faceReport", "/future",
            "/face/age", "/kidFace", "/previousLife", "/changeSex", "/foreign", "/app/baby", "/face/baby",
            "/getCameraResourceTemplate"};

    /** A face-service reply, or null when the path is none of its endpoints. */
    static Object route(String path, JsonObject request, String base) {
        String endpoint = null;
        for (String one : ENDPOINTS) {
            if (path.endsWith(one)) {
                endpoint = one;
            }
        }
        if (endpoint == null) {
            return null;
        } else if (endpoint.equals("/getCameraResourceTemplate")) {
            return templates(base);
        }
        boolean keyOnly = endpoint.equals("/future") || endpoint.endsWith("/baby");
        BufferedImage image = keyOnly ? posted(ServiceServer.str(request, "key")) : decode(ServiceServer.str(request, "pic"));
        if (image == null) {
            return ServiceServer.failure(2, "badface: no readable picture");
        }
        switch (endpoint) {
            case "/check/v4":
                return check(image, remember(image));
            case "/beauty/v2":
                return beauty(image);
            case "/ethnicityV2":
                return ethnicity(image);
            default:
                break;
        }
        Face face = Face.find(image, 0, image.getWidth());
        if (face == null) {
            return ServiceServer.failure(2, "badface: no face found");
        }
        switch (endpoint) {
            case "/faceReport":
                return faceReport(face, request);
            case "/future":
                return future(face, request);
            case "/face/age":
                return ServiceServer.success(new JsonPrimitive(pngBase64(aged(image, ServiceServer.integer(request, "age", 50)))));
            case "/kidFace":
                return ServiceServer.success(new JsonPrimitive(serve(base, soften(image, 40))));
            case "/changeSex":
                boolean toFemale = "male".equalsIgnoreCase(ServiceServer.str(request, "sex"));
                return ServiceServer.success(new JsonPrimitive(
                        serve(base, tint(image, toFemale ? 1.15 : 0.9, 1.0, toFemale ? 0.95 : 1.15))));
            case "/previousLife":
                return previousLife(face, base, image);
            case "/foreign":
                return foreign(image, ServiceServer.str(request, "templateId"), base);
            default:
                return baby(image, ServiceServer.integer(request, "sex", 2));
        }
    }

    /** A picture for a path under /img/: a result picture, else a pattern drawn from the path. */
    static byte[] pattern(String path) {
        synchronized (RESULTS) {
            byte[] result = RESULTS.get(path);
            if (result != null) {
                return result;
            }
        }
        return png(patternImage(path, 64, 64));
    }

    // ---- replies ----

    /**
     * The faces in the picture, whatever the type asked: two when each half (the app stacks two
     * photos top to bottom) holds a face clear of the cut between them, else the one face of the
     * whole picture, if any.
     */
    private static JsonObject check(BufferedImage image, String key) {
        JsonArray list = new JsonArray();
        int middle = image.getHeight() / 2;
        Face upper = findInRows(image, 0, middle);
        Face lower = findInRows(image, middle, image.getHeight());
        if (upper != null && lower != null && upper.top + upper.height < middle && lower.top > middle) {
            list.add(upper.v4());
            list.add(lower.v4());
        } else {
            Face face = Face.find(image, 0, image.getWidth());
            if (face != null) {
                list.add(face.v4());
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("request_id", key + "-" + list.size());
        result.addProperty("image_width", image.getWidth());
        result.addProperty("image_height", image.getHeight());
        result.add("faces", list);
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        data.add("result", result);
        return ServiceServer.success(data);
    }

    /** Two faces, one in each half of the picture. */
    private static JsonObject beauty(BufferedImage image) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < 2; i++) {
            Face face = findInRows(image, image.getHeight() * i / 2, image.getHeight() * (i + 1) / 2);
            if (face == null) {
                continue;
            }
            JsonObject one = new JsonObject();
            one.addProperty("eye", face.score(face.contrast / 80));
            one.addProperty("face", face.score((face.contrast / 80 + face.light / 255) / 2));
            one.addProperty("nose", face.score(1 - Math.abs(face.light - 128) / 128));
            one.addProperty("mouth", face.score(face.red));
            one.addProperty("skin", face.score(face.light / 255));
            one.addProperty("smile", face.score(face.saturation));
            one.addProperty("x", face.left + face.width / 2);
            one.addProperty("y", face.top + face.height / 2);
            one.add("face_shape", face.landmark());
            list.add(one);
        }
        JsonObject reply = ServiceServer.success(list);
        reply.addProperty("message", "api-1");
        return reply;
    }

    private static JsonObject ethnicity(BufferedImage image) {
        Face face = Face.find(image, 0, image.getWidth());
        JsonObject data = new JsonObject();
        if (face == null) {
            return ServiceServer.success(data);
        }
        JsonArray keys = DATA.getAsJsonArray("ethnicityKeys");
        double[] weights = new double[keys.size()];
        double sum = 0;
        for (int i = 0; i < weights.length; i++) {
            double angle = face.hue - 360.0 * i / weights.length;
            // Shares come from the mean hue alone, plus lightness for the first key, not from the
            // face itself. For example, with four keys and hue 0, the first weight is 1.2 + 1 +
            // light/255 and the third is 1.2 - 1 = 0.2. The last key takes whatever share is left,
            // so the shares add up to 100.
            weights[i] = 1.2 + Math.cos(Math.toRadians(angle)) + (i == 0 ? face.light / 255 : 0);
            sum += weights[i];
        }
        JsonObject shares = new JsonObject();
        int left = 100;
        int best = 0;
        for (int i = 0; i < weights.length; i++) {
            int share = i == weights.length - 1 ? left : (int) Math.round(100 * weights[i] / sum);
            share = Math.max(0, Math.min(left, share));
            left -= share;
            shares.addProperty(keys.get(i).getAsString(), share + "%");
            if (weights[i] > weights[best]) {
                best = i;
            }
        }
        JsonObject region = new JsonObject();
        region.addProperty("light", face.score(face.light / 255) + "%");
        region.addProperty("warm", face.score(face.red) + "%");
        data.add("landmark", face.landmark());
        data.addProperty("type", face.light > 128 ? "light" : "dark");
        data.add("ethnicity", shares);
        data.add("region", region);
        data.addProperty("race", keys.get(best).getAsString());
        return ServiceServer.success(data);
    }

    private static JsonObject faceReport(Face face, JsonObject request) {
        JsonObject daily = DATA.getAsJsonObject("daily");
        String seed = face.seed() + "|" + ServiceServer.str(request, "date");
        JsonObject result = new JsonObject();
        result.addProperty("charm", face.score((face.contrast / 80 + face.saturation) / 2));
        result.addProperty("skin", face.score(face.light / 255));
        result.addProperty("smile", face.score(face.saturation));
        result.addProperty("sex", face.gender());
        for (String key : new String[]{"hustle", "vibe", "success"}) {
            result.addProperty(key, choose(daily, key, seed));
        }
        // The sex, hustle, vibe and success bars are scores out of 5.
        for (String key : new String[]{"sex", "hustle", "vibe", "success"}) {
            result.addProperty(key + "Score", 1 + ServiceServer.pick(seed + "|" + key, 5));
        }
        JsonArray suitable = new JsonArray();
        JsonArray notSuitable = new JsonArray();
        JsonArray all = daily.getAsJsonArray("suitable");
        int first = ServiceServer.pick(seed, all.size());
        for (int i = 0; i < 3; i++) {
            suitable.add(all.get((first + i) % all.size()));
            notSuitable.add(all.get((first + i + 3) % all.size()));
        }
        result.add("suitable", suitable);
        result.add("notSuitable", notSuitable);
        JsonObject data = new JsonObject();
        data.add("result", result);
        return ServiceServer.success(data);
    }

    private static JsonObject future(Face face, JsonObject request) {
        JsonObject future = DATA.getAsJsonObject("future");
        String seed = face.seed() + "|" + ServiceServer.str(request, "birthday");
        JsonObject data = new JsonObject();
        for (String key : new String[]{"age", "baby", "job", "rich", "happy"}) {
            data.addProperty(key, choose(future, key, seed));
        }
        return ServiceServer.success(data);
    }

    private static JsonObject previousLife(Face face, String base, BufferedImage image) {
        JsonObject life = DATA.getAsJsonObject("previousLife");
        JsonObject data = new JsonObject();
        data.addProperty("pic", serve(base, sepia(image)));
        for (String key : new String[]{"birth", "lifetime", "profession", "experience", "journey"}) {
            data.addProperty(key, choose(life, key, face.seed()));
        }
        return ServiceServer.success(data);
    }

    private static JsonObject foreign(BufferedImage image, String templateId, String base) {
        if (template(templateId) == null) {
            return ServiceServer.failure(1, "no such template");
        }
        BufferedImage pattern = patternImage("/img/template-" + templateId + ".png", image.getWidth(), image.getHeight());
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                out.setRGB(x, y, mix(image.getRGB(x, y), pattern.getRGB(x, y), 0.35));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", serve(base, out));
        return ServiceServer.success(data);
    }

    private static JsonObject templates(String base) {
        JsonArray templates = new JsonArray();
        for (JsonElement element : DATA.getAsJsonArray("templates")) {
            JsonObject template = element.getAsJsonObject().deepCopy();
            template.addProperty("url", base + "/img/template-" + template.get("templateId").getAsString() + ".png");
            templates.add(template);
        }
        JsonObject data = new JsonObject();
        data.add("templates", templates);
        return ServiceServer.success(data);
    }

    /** A small, softened, mirrored copy of the posted face, as base64. */
    private static JsonObject baby(BufferedImage image, int sex) {
        int w = Math.max(1, image.getWidth() / 2);
        int h = Math.max(1, image.getHeight() / 2);
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                small.setRGB(x, y, image.getRGB(image.getWidth() - 1 - x * 2, y * 2));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("pic", pngBase64(soften(tint(small, sex == 1 ? 1.1 : 1.0, 1.0, sex == 0 ? 1.1 : 1.0), 30)));
        data.addProperty("sex", sex);
        return ServiceServer.success(data);
    }

    // ---- the face found in a picture ----

    /** The face in rows [from, to): the app stacks two photos top to bottom, each with its own border. */
    private static Face findInRows(BufferedImage image, int from, int to) {
        Face face = Face.find(image.getSubimage(0, from, image.getWidth(), to - from), 0, image.getWidth());
        return face == null ? null : new Face(face.left, face.top + from, face.width, face.height, face.light,
                face.contrast, face.saturation, face.red, face.hue);
    }

    private static final class Face {
        final int left;
        final int top;
        final int width;
        final int height;
        final double light;
        final double contrast;
        final double saturation;
        final double red;
        final double hue;

        private Face(int left, int top, int width, int height, double light, double contrast, double saturation,
                     double red, double hue) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.light = light;
            this.contrast = contrast;
            this.saturation = saturation;
            this.red = red;
            this.hue = hue;
        }

        /**
         * The box of the pixels in columns [from, to) that differ from the picture's border colour;
         * null when too few do (a blank picture has no face).
         */
        static Face find(BufferedImage image, int from, int to) {
            // Unlike a face detector, this counts any sampled pixel whose summed RGB distance from
            // the mean border colour exceeds 60. On a plain background any object makes a face,
            // while a face on a busy background may give no box or one box covering the whole
            // picture. At least 1 in 50 samples must differ, and the box must span more than 4
            // pixels each way.
            int w = image.getWidth();
            int h = image.getHeight();
            int step = Math.max(1, Math.max(w, h) / 160);
            long[] border = new long[3];
            int borderCount = 0;
            for (int x = 0; x < w; x += step) {
                borderCount += add(border, image.getRGB(x, 0)) + add(border, image.getRGB(x, h - 1));
            }
            for (int y = 0; y < h; y += step) {
                borderCount += add(border, image.getRGB(0, y)) + add(border, image.getRGB(w - 1, y));
            }
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxX = -1;
            int maxY = -1;
            int hits = 0;
            int samples = 0;
            for (int y = 0; y < h; y += step) {
                for (int x = from; x < to; x += step) {
                    samples++;
                    int rgb = image.getRGB(x, y);
                    int diff = Math.abs(((rgb >> 16) & 255) - (int) (border[0] / borderCount))
                            + Math.abs(((rgb >> 8) & 255) - (int) (border[1] / borderCount))
                            + Math.abs((rgb & 255) - (int) (border[2] / borderCount));
                    if (diff > 60) {
                        hits++;
                        minX = Math.min(minX, x);
                        maxX = Math.max(maxX, x);
                        minY = Math.min(minY, y);
                        maxY = Math.max(maxY, y);
                    }
                }
            }
            if (hits * 50 < samples || maxX - minX < 4 || maxY - minY < 4) {
                return null;
            }
            maxX = Math.min(w - 1, maxX + step - 1);
            maxY = Math.min(h - 1, maxY + step - 1);
            double sum = 0;
            double squares = 0;
            double sat = 0;
            double reds = 0;
            double hueX = 0;
            double hueY = 0;
            int n = 0;
            for (int y = minY; y <= maxY; y += step) {
                for (int x = minX; x <= maxX; x += step) {
                    int rgb = image.getRGB(x, y);
                    int r = (rgb >> 16) & 255;
                    int g = (rgb >> 8) & 255;
                    int b = rgb & 255;
                    double l = 0.299 * r + 0.587 * g + 0.114 * b;
                    sum += l;
                    squares += l * l;
                    int max = Math.max(r, Math.max(g, b));
                    int min = Math.min(r, Math.min(g, b));
                    sat += max == 0 ? 0 : (max - min) / (double) max;
                    reds += r / (double) (r + g + b + 1);
                    double angle = Math.atan2(Math.sqrt(3) * (g - b), 2.0 * r - g - b);
                    hueX += Math.cos(angle);
                    hueY += Math.sin(angle);
                    n++;
                }
            }
            double mean = sum / n;
            double hue = Math.toDegrees(Math.atan2(hueY, hueX));
            return new Face(minX, minY, maxX - minX + 1, maxY - minY + 1, mean,
                    Math.sqrt(Math.max(0, squares / n - mean * mean)), sat / n, reds / n, hue < 0 ? hue + 360 : hue);
        }

        private static int add(long[] sums, int rgb) {
            sums[0] += (rgb >> 16) & 255;
            sums[1] += (rgb >> 8) & 255;
            sums[2] += rgb & 255;
            return 1;
        }

        /** 50..99 from a value in [0, 1]. */
        int score(double value) {
            return 50 + (int) Math.round(49 * Math.max(0, Math.min(1, value)));
        }

        /**
         * Gender comes only from the mean red share r/(r+g+b+1), not from any facial feature. For
         * example, a grey box with r = g = b = 128 gives 128/385, about 0.33, so it is reported as
         * Male.
         */
        String gender() {
            return red > 0.36 ? "Female" : "Male";
        }

        String seed() {
            return left + "," + top + "," + width + "," + height + "," + (int) light + "," + (int) contrast;
        }

        JsonObject v4() {
            JsonObject attributes = new JsonObject();
            attributes.add("gender", value(gender()));
            JsonArray names = DATA.getAsJsonArray("ethnicities");
            attributes.add("ethnicity", value(names.get((int) (hue / 360 * names.size()) % names.size()).getAsString()));
            // Age is 18 plus half the standard deviation of the luminance, so it is a measure of
            // contrast, not of the face. It is capped at 70 once the contrast reaches 104.
            attributes.add("age", value(18 + (int) Math.min(52, contrast / 2)));
            JsonObject rectangle = new JsonObject();
            rectangle.addProperty("left", left);
            rectangle.addProperty("top", top);
            rectangle.addProperty("width", width);
            rectangle.addProperty("height", height);
            JsonObject face = new JsonObject();
            face.add("attributes", attributes);
            face.add("face_rectangle", rectangle);
            face.add("landmark", landmark());
            return face;
        }

        private static JsonObject value(Object value) {
            JsonObject object = new JsonObject();
            if (value instanceof Number) {
                object.addProperty("value", (Number) value);
            } else {
                object.addProperty("value", String.valueOf(value));
            }
            return object;
        }

        /** The named landmark points, placed in the rectangle by fixed face proportions. */
        JsonObject landmark() {
            JsonObject points = new JsonObject();
            put(points, "contour_chin", 0.5, 0.98);
            for (int i = 1; i <= 16; i++) {
                double left = Math.toRadians(180 - 90.0 * i / 17);
                double right = Math.toRadians(90.0 * i / 17);
                put(points, "contour_left" + i, 0.5 + 0.48 * Math.cos(left), 0.45 + 0.53 * Math.sin(left));
                put(points, "contour_right" + i, 0.5 + 0.48 * Math.cos(right), 0.45 + 0.53 * Math.sin(right));
            }
            eye(points, "left_eye_", 0.3);
            eye(points, "right_eye_", 0.7);
            String[] leftBrow = {"left_corner", "upper_left_quarter", "upper_middle", "upper_right_quarter",
                    "upper_right_corner", "lower_left_quarter", "lower_middle", "lower_right_quarter", "lower_right_corner"};
            String[] rightBrow = {"upper_left_corner", "upper_left_quarter", "upper_middle", "upper_right_quarter",
                    "right_corner", "lower_left_corner", "lower_left_quarter", "lower_middle", "lower_right_quarter"};
            double[][] leftAt = {{0, 0.30}, {0.25, 0.28}, {0.5, 0.27}, {0.75, 0.28}, {1, 0.29}, {0.25, 0.31},
                    {0.5, 0.31}, {0.75, 0.31}, {1, 0.30}};
            double[][] rightAt = {{0, 0.29}, {0.25, 0.28}, {0.5, 0.27}, {0.75, 0.28}, {1, 0.30}, {0, 0.30},
                    {0.25, 0.31}, {0.5, 0.31}, {0.75, 0.31}};
            for (int i = 0; i < 9; i++) {
                put(points, "left_eyebrow_" + leftBrow[i], 0.17 + 0.26 * leftAt[i][0], leftAt[i][1]);
                put(points, "right_eyebrow_" + rightBrow[i], 0.57 + 0.26 * rightAt[i][0], rightAt[i][1]);
            }
            for (int i = 1; i <= 3; i++) {
                put(points, "nose_bridge" + i, 0.5, 0.34 + 0.08 * i);
            }
            put(points, "nose_tip", 0.5, 0.64);
            put(points, "nose_middle_contour", 0.5, 0.67);
            for (int i = 1; i <= 5; i++) {
                put(points, "nose_left_contour" + i, 0.45 - 0.0075 * (i - 1), 0.45 + 0.05 * (i - 1));
                put(points, "nose_right_contour" + i, 0.55 + 0.0075 * (i - 1), 0.45 + 0.05 * (i - 1));
            }
            put(points, "mouth_left_corner", 0.36, 0.8);
            put(points, "mouth_right_corner", 0.64, 0.8);
            put(points, "mouth_upper_lip_top", 0.5, 0.76);
            put(points, "mouth_upper_lip_bottom", 0.5, 0.795);
            put(points, "mouth_lower_lip_top", 0.5, 0.805);
            put(points, "mouth_lower_lip_bottom", 0.5, 0.85);
            for (int i = 1; i <= 4; i++) {
                put(points, "mouth_upper_lip_left_contour" + i, 0.36 + 0.14 * i / 5, 0.8 - 0.04 * i / 5);
                put(points, "mouth_upper_lip_right_contour" + i, 0.64 - 0.14 * i / 5, 0.8 - 0.04 * i / 5);
            }
            for (int i = 1; i <= 3; i++) {
                put(points, "mouth_lower_lip_left_contour" + i, 0.36 + 0.14 * i / 4, 0.8 + 0.05 * i / 4);
                put(points, "mouth_lower_lip_right_contour" + i, 0.64 - 0.14 * i / 4, 0.8 + 0.05 * i / 4);
            }
            return points;
        }

        private void eye(JsonObject points, String prefix, double cx) {
            double w = 0.09;
            double h = 0.035;
            double cy = 0.4;
            put(points, prefix + "left_corner", cx - w, cy);
            put(points, prefix + "upper_left_quarter", cx - w / 2, cy - h * 0.8);
            put(points, prefix + "top", cx, cy - h);
            put(points, prefix + "upper_right_quarter", cx + w / 2, cy - h * 0.8);
            put(points, prefix + "right_corner", cx + w, cy);
            put(points, prefix + "lower_right_quarter", cx + w / 2, cy + h * 0.8);
            put(points, prefix + "bottom", cx, cy + h);
            put(points, prefix + "lower_left_quarter", cx - w / 2, cy + h * 0.8);
            put(points, prefix + "pupil", cx, cy);
            put(points, prefix + "center", cx, cy);
        }

        private void put(JsonObject points, String key, double u, double v) {
            JsonObject point = new JsonObject();
            point.addProperty("x", left + (int) Math.round(u * (width - 1)));
            point.addProperty("y", top + (int) Math.round(v * (height - 1)));
            points.add(key, point);
        }
    }

    // ---- pictures ----

    private static BufferedImage decode(String pic) {
        if (pic == null || pic.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(pic.substring(pic.indexOf(',') + 1));
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    private static String remember(BufferedImage image) {
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String key = "face-" + Integer.toHexString(Arrays.hashCode(pixels)) + "-" + image.getWidth() + "x" + image.getHeight();
        synchronized (POSTED) {
            POSTED.put(key, image);
            lastKey = key;
        }
        return key;
    }

    /** The picture posted under key; for a key it never gave out, the last one posted. */
    private static BufferedImage posted(String key) {
        synchronized (POSTED) {
            BufferedImage image = key == null ? null : POSTED.get(key);
            return image != null ? image : lastKey == null ? null : POSTED.get(lastKey);
        }
    }

    /** Keeps the picture under a new /img/ path and gives its URL. */
    private static String serve(String base, BufferedImage image) {
        synchronized (RESULTS) {
            String path = "/img/result-" + (++served) + ".png";
            RESULTS.put(path, png(image));
            return base + path;
        }
    }

    private static BufferedImage tint(BufferedImage image, double r, double g, double b) {
        BufferedImage out = copy(image);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int rgb = out.getRGB(x, y);
                out.setRGB(x, y, rgb(((rgb >> 16) & 255) * r, ((rgb >> 8) & 255) * g, (rgb & 255) * b));
            }
        }
        return out;
    }

    /** Greyer and paler as the age rises from 20 to 90. */
    private static BufferedImage aged(BufferedImage image, int age) {
        double amount = Math.max(0, Math.min(1, (age - 20) / 70.0));
        BufferedImage out = copy(image);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int rgb = out.getRGB(x, y);
                int grey = (int) (0.299 * ((rgb >> 16) & 255) + 0.587 * ((rgb >> 8) & 255) + 0.114 * (rgb & 255));
                out.setRGB(x, y, mix(rgb, rgb(grey + 30 * amount, grey + 30 * amount, grey + 30 * amount), amount));
            }
        }
        return out;
    }

    private static BufferedImage sepia(BufferedImage image) {
        BufferedImage out = copy(image);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int rgb = out.getRGB(x, y);
                int r = (rgb >> 16) & 255;
                int g = (rgb >> 8) & 255;
                int b = rgb & 255;
                out.setRGB(x, y, rgb(0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b,
                        0.272 * r + 0.534 * g + 0.131 * b));
            }
        }
        return out;
    }

    /** A 3x3 box blur, brightened by lift. */
    private static BufferedImage soften(BufferedImage image, int lift) {
        int w = image.getWidth();
        int h = image.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0;
                int g = 0;
                int b = 0;
                int n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int sx = Math.max(0, Math.min(w - 1, x + dx));
                        int sy = Math.max(0, Math.min(h - 1, y + dy));
                        int rgb = image.getRGB(sx, sy);
                        r += (rgb >> 16) & 255;
                        g += (rgb >> 8) & 255;
                        b += rgb & 255;
                        n++;
                    }
                }
                out.setRGB(x, y, rgb(r / n + lift, g / n + lift, b / n + lift));
            }
        }
        return out;
    }

    private static BufferedImage patternImage(String seed, int w, int h) {
        int hash = seed.hashCode();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int stripe = 4 + Math.floorMod(hash, 12);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean on = ((x + y) / stripe) % 2 == 0;
                out.setRGB(x, y, on ? (hash & 0xffffff) : ~hash & 0xffffff);
            }
        }
        return out;
    }

    private static BufferedImage copy(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, image.getRGB(0, 0, w, h, null, 0, w), 0, w);
        return out;
    }

    private static int mix(int a, int b, double amount) {
        return rgb(((a >> 16) & 255) * (1 - amount) + ((b >> 16) & 255) * amount,
                ((a >> 8) & 255) * (1 - amount) + ((b >> 8) & 255) * amount,
                (a & 255) * (1 - amount) + (b & 255) * amount);
    }

    private static int rgb(double r, double g, double b) {
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String pngBase64(BufferedImage image) {
        return Base64.getEncoder().encodeToString(png(image));
    }

    // ---- data ----

    private static String choose(JsonObject block, String key, String seed) {
        JsonArray choices = block.getAsJsonArray(key);
        return choices.get(ServiceServer.pick(seed + "|" + key, choices.size())).getAsString();
    }

    private static JsonObject template(String id) {
        for (JsonElement element : DATA.getAsJsonArray("templates")) {
            if (element.getAsJsonObject().get("templateId").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static <V> Map<String, V> lru() {
        return new LinkedHashMap<String, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, V> eldest) {
                return size() > KEEP;
            }
        };
    }

    private static JsonObject load() {
        try (InputStream in = FaceService.class.getResourceAsStream("face.json")) {
            if (in == null) {
                throw new IllegalStateException("missing data file standin/face.json");
            }
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
