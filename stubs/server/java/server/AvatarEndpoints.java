// Stand-in for the campus file server (fs.campus.example, see CampusServer): the users' pictures
// that the login answer names (fileAddress), shown by fingerprint unlock, and those of the people
// in the IM and contact directories (tx, photo: whole addresses on this host). Each is a PNG drawn
// from the person's code (a disc in colours of its hash with the code's last digits).
package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class AvatarEndpoints {

    private AvatarEndpoints() {
    }

    static void register(CampusServer server, Store store) {
        for (Store.User user : store.users.values()) {
            serve(server, user.fileAddress, user.userCode);
        }
    }

    /** Serves the person's picture at the address (a path on the file host, or a whole address), once. */
    static void serve(CampusServer server, String address, String code) {
        String path = "/" + (address == null ? "" : address.replaceFirst("^http://fs\\.campus\\.example/", ""));
        if (path.length() > 1 && !server.routes.containsKey(path)) {
            server.route(path, r -> avatar(code));
        }
    }

    private static Object avatar(String userCode) throws IOException {
        int h = userCode.hashCode();
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 96);
        g.setColor(new Color(h & 0xffffff).darker());
        g.fillOval(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        String text = userCode.substring(Math.max(0, userCode.length() - 3));
        g.drawString(text, 48 - g.getFontMetrics().stringWidth(text) / 2, 58);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new CampusServer.Raw("image/png", out.toByteArray());
    }
}
