package com.lanvetec.emojistickers.wastickerapps;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * A small catalogue for the Firestore replacement: two banners and six packs of six stickers, each
 * image a solid disc drawn here, and the data file that names them by file:// address.
 */
public class SampleData {

    /**
     * NAMES and KEYWORDS are indexed together by pack number. The loop runs over NAMES.length and
     * reads KEYWORDS[p], so KEYWORDS must be at least as long as NAMES.
     */
    static final String[] NAMES = {"Love Emojis", "Heart Faces", "Fruits", "Animals", "Icons", "Bubbles"};
    static final String[] KEYWORDS = {"love", "heart", "fruit", "animal", "icon", "bubble"};

    /** Writes the images and the data file into dir and returns the data file. */
    public static File write(File dir) throws IOException {
        // Creates dir and any missing parents before the first image write needs them.
        dir.mkdirs();
        StringBuilder packs = new StringBuilder();
        for (int p = 0; p < NAMES.length; p++) {
            StringBuilder stickers = new StringBuilder();
            // Each pack gets six stickers. The hue (p*6+s)/36 spreads the 36 sticker colours
            // evenly around the wheel; for example, pack 1 sticker 2 gets hue 8/36.
            for (int s = 0; s < 6; s++) {
                // A comma goes before every element except the first, so the array stays valid
                // JSON.
                stickers.append(s == 0 ? "" : ",").append("{\"image_file\":\"")
                        .append(image(dir, "pack" + p + "-" + s, 300, Color.getHSBColor((p * 6 + s) / 36f, 0.8f, 0.9f)))
                        .append("\",\"emojis\":[\"\\ud83d\\ude00\"]}");
            }
            // Pack entries are keyed pack0 to pack5. The keyword gets " emojis" appended, so pack
            // 0's keyword reads "love emojis".
            packs.append(p == 0 ? "" : ",").append("\"pack").append(p).append("\":{\"fields\":{\"identifier\":\"pack")
                    .append(p).append("\",\"name\":\"").append(NAMES[p]).append("\",\"publisher\":\"Sample\",\"keyword\":\"")
                    .append(KEYWORDS[p]).append(" emojis\",\"trayImageFile\":\"")
                    .append(image(dir, "tray" + p, 120, Color.getHSBColor(p / 6f, 0.6f, 0.8f)))
                    .append("\",\"image_data_version\":\"1\",\"avoid_cache\":false,\"stickers\":[").append(stickers).append("]}}");
        }
        // banner0's keyword joins two words with a colon. banner1's keyword is a single word.
        String banners = "\"banner0\":{\"fields\":{\"bannerid\":\"banner0\",\"bannertitle\":\"Love and Hearts\",\"bannerkeyword\":\"love:heart\",\"bannerimage\":\""
                + image(dir, "banner0", 200, Color.RED) + "\"}},"
                + "\"banner1\":{\"fields\":{\"bannerid\":\"banner1\",\"bannertitle\":\"Fruits\",\"bannerkeyword\":\"fruit\",\"bannerimage\":\""
                + image(dir, "banner1", 200, Color.ORANGE) + "\"}}";
        String json = "{\"collections\":{\"EmojiStickerPacks\":{\"Data\":{\"fields\":{\"version\":\"1.0.1\"},"
                + "\"collections\":{\"banners\":{" + banners + "},\"stickers\":{" + packs + "}}}}}}";
        File data = new File(dir, "firestore.json");
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return data;
    }

    private static String image(File dir, String name, int size, Color color) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        // The disc is inset by a tenth of the size on each side. For size 300 it starts at 30,30
        // and is 240 across. A TYPE_INT_ARGB image starts fully transparent, so the border stays
        // clear.
        graphics.fillOval(size / 10, size / 10, size * 8 / 10, size * 8 / 10);
        graphics.dispose();
        File file = new File(dir, name + ".png");
        ImageIO.write(image, "png", file);
        return "file://" + file.getAbsolutePath();
    }
}
