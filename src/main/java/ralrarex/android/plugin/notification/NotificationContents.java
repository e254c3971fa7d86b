/*
 * Splits a notification string into body text and @-options. The constructor walks the option
 * pattern's matches. Text before the first match becomes Text, and the text between each match and
 * the next match (or the end) becomes that option's value, which is handed to setOption. Title
 * defaults to the app's label until an @title overrides it.
 */
package ralrarex.android.plugin.notification;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通知の文字列 "本文 @名前 値 @名前 値 ..." を本文とオプションに分ける
 */
public class NotificationContents {
  /**
   * A match takes the spaces before the @, the name and at least one whitespace after it, so a
   * name with no following whitespace stays inside the previous value.
   */
  private static final Pattern OPTION =
      Pattern.compile("\\s*@(title|sound|vibrate|light|multiline|back|level|id|system)\\s+");

  public String  Title;             //  @title (なければアプリ名)
  public String  Text;              //  オプションを除いた本文
  public boolean Sound;             //  @sound on/off
  public boolean Vibrate;           //  @vibrate on/off
  public boolean Light;             //  @light on/off
  public boolean Multiline;         //  @multiline on/off
  public int     Level;             //  @level -2 ～ 2
  public int     Id;                //  @id 通知ID
  public String  System = "off";    //  @system on ならプラグインでは通知しない

  public NotificationContents(Context context, String src, String picture) {
    Title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    Matcher matcher = OPTION.matcher(src);
    String name  = null;
    int    start = 0;
    boolean found;
    do {
      found = matcher.find();
      // Example: "Hi @title News @id 7" first gives Text "Hi", then title "News", then id "7",
      // which runs from the last match to the end.
      String value = src.substring(start, found ? matcher.start() : src.length()).trim();
      if (name == null) {
        Text = value;
      }
      else {
        setOption(name, value);
      }
      if (found) {
        name  = matcher.group(1);
        start = matcher.end();
      }
    } while (found);
  }

  private void setOption(String name, String value) {
    // Any value other than exactly "on" turns a boolean option off.
    boolean on = value.equals("on");
    switch (name) {
      case "title":     Title     = value; break;
      case "sound":     Sound     = on; break;
      case "vibrate":   Vibrate   = on; break;
      case "light":     Light     = on; break;
      case "multiline": Multiline = on; break;
      // Integer.parseInt throws NumberFormatException on a non-numeric @level or @id, and that
      // exception leaves the constructor.
      case "level":     Level     = Integer.parseInt(value); break;
      case "id":        Id        = Integer.parseInt(value); break;
      case "system":    System    = value; break;
      default:          break;    //  @back は読むだけ
    }
  }
}
