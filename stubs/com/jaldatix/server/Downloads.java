/*
 * Part of the stand-in for the app's backend, which cannot be had (see BackendServer): the packages the
 * catalogue links under {server}/files/ (each game's `download`, each decoration's `fileUrl`), made here as
 * small zips and put in the file store (Upload) when the server starts. The Cocos stand-in runs no game
 * code, so a game's zip holds one placeholder file in the game's folder; a decoration's zip holds one
 * solid shape drawn here (a chat bubble's as its left and right image in the "bubble" folder that
 * FancyManager unpacks). Each decoration's fileMD5 is its zip's MD5.
 */
package com.jaldatix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Downloads {

    static void store(BackendServer s) throws IOException {
        for (JsonElement e : s.cat.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            put(s, g, "download", zip(g.get("alias").getAsString() + "/main.js",
                    "// placeholder: the Cocos stand-in runs no game code\n".getBytes(StandardCharsets.UTF_8)));
        }
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = img.createGraphics();
        g2.setColor(new Color(0xFF8FB1));
        g2.fillRoundRect(0, 0, 96, 64, 32, 32);
        g2.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        for (JsonElement e : s.cat.getAsJsonArray("mallGoods")) {
            JsonObject g = e.getAsJsonObject();
            String key = Model.decoKey(g);
            if (key == null) continue;
            byte[] zip = key.equals("ChatBubble") ? zip("bubble/left_xxx.png", png.toByteArray(), "bubble/right_xxx.png", png.toByteArray())
                    : zip(key + ".png", png.toByteArray());
            if (put(s, g, "fileUrl", zip)) g.addProperty("fileMD5", BackendServer.md5(zip));
        }
    }

    /** Stores a zip under the file-store key of a link that points at /files/ here. */
    private static boolean put(BackendServer s, JsonObject o, String field, byte[] zip) {
        String link = ShopApi.str(o, field);
        String files = s.url() + "/files/";
        if (link == null || !link.startsWith(files)) return false;
        synchronized (s.upload.files) {
            s.upload.files.put(link.substring(files.length()), zip);
        }
        return true;
    }

    /** A zip of name/content pairs. */
    private static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i + 1 < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
