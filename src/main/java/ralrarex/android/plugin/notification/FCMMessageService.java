/*
 * Receives Firebase Cloud Messaging data messages and device tokens. When a message's data has a
 * "message" key and the NotificationContents built from it reports System as "off",
 * onMessageReceived appends control tags to the text and hands it to NotificationReceiver inside
 * an Intent. Otherwise, including after any exception, the raw data map goes to Tapjoy. onNewToken
 * stores the token and always forwards it to Tapjoy.
 */
package ralrarex.android.plugin.notification;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tapjoy.Tapjoy;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.Vector;

import ralrarex.android.plugin.Config;
import ralrarex.android.plugin.Utility;
import ralrarex.android.plugin.io.Preference;
import ralrarex.android.plugin.util.Log;

public class FCMMessageService extends FirebaseMessagingService {
  /**
   * send messageの受信
   * @param remoteMessage
   */
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    final Context context = getApplicationContext();
    // The static Config flags are refreshed on every message, so logging and language follow the
    // current settings.
    Config.PRINT    = Utility.isDebug(context);
    Config.LANGUAGE = Utility.getLanguage(context);
    Log.info("[FCMMessageService] onMessageReceived");
    if(remoteMessage == null){
      Log.info("[FCMMessageService] remoteMessage is null.");
      return;
    }
    //  自前で通知を処理しなかった場合はTapjoy側へ渡す
    boolean isReceive = true;
    Map<String, String> datas    = remoteMessage.getData();
    String              message  = null;
    String              category = null;
    String              picture  = null;
    try{
      message  = datas.get("message");
      category = datas.get("payload");
      if(message != null){
        String title = datas.get("title");
        String sound = datas.get("sound");
        Log.info("通知を受信 " + (title == null ? "" : "["+title+"]") + "["+message+"]" + (category != null ? "["+category+"]" : ""));
        if(category != null){
          // The payload is appended with no separator, so any tags it carries count for the
          // contains() checks below.
          message = message + category;
        }
        //  設定からアプリが参加しているかの確認
        NotificationContents info = new NotificationContents(context, message, picture);
        boolean isParticipate = info.System.equals("off");
        if(isParticipate){
          Vector<String[]> items = new Vector<String[]>();
          //  任意項目
          if(title != null && title.trim().length() > 0){
            items.add(new String[]{"@title", title.trim()});
          }
          if(sound != null){
            String onOff = "on";
            // Any value other than a trimmed, case-insensitive "true" turns sound, vibration and
            // light off together.
            if(!sound.trim().equalsIgnoreCase("true")){
              onOff = "off";
            }
            items.add(new String[]{"@sound",   onOff});
            items.add(new String[]{"@vibrate", onOff});
            items.add(new String[]{"@light",   onOff});
          }
          //  必須
          items.add(new String[]{"@multiline", "on"});
          items.add(new String[]{"@back",      "off"});
          items.add(new String[]{"@level",     "2" });
          //  必須
          items.add(new String[]{"@id",        "1000" });
          // A tag is added only if the text does not already contain it, so tags sent in the
          // message or payload win. For example, "Hi" with title "News" and sound "true" becomes
          // "Hi @title News @sound on @vibrate on @light on @multiline on @back off @level 2 @id
          // 1000".
          for(int i=0; i<items.size(); i++){
            String[] item = items.elementAt(i);
            if(message.contains(item[0])){
              continue;
            }
            message += " " + item[0] + " " + item[1];
          }
          //  文字列を一旦 Intentにしてそこから発動させる
          Intent intent = new Intent(context, Class.forName("main.Main"));
          intent.putExtra("src", message);
          NotificationReceiver.processNotification(context, intent);
          isReceive = false;
        }
      }
    }
    catch(Exception e){
      if( Config.PRINT ){ e.printStackTrace(); }
    }
    //  Tapjoy用に通知されたことをセットする
    if(isReceive){
      Tapjoy.setReceiveRemoteNotification(context, datas);
    }
  }

  /**
   * 登録IDの通知
   * @param token
   */
  @Override
  public void onNewToken(String token) {
    Log.info("[FCMMessageService] onNewToken (token: " + token + ")");
    super.onNewToken(token);
    try{
      // The token is stored as default-charset bytes under "_registration_id". Any exception is
      // swallowed, so Tapjoy still receives the token below.
      Preference.put(UnityPlayer.currentActivity, "_registration_id", token.getBytes());
      Log.info("登録 ID を受信 " + token);
    }
    catch(Exception e){
    }
    //  Tapjoy用に通知されたことをセットする
    Tapjoy.setDeviceToken(token);
  }



}
