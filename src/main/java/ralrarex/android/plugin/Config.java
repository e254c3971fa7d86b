package ralrarex.android.plugin;

public class Config {
  //  ログ出力の有無 (FCMMessageService がデバッグビルドかどうかで設定する)
  public static boolean PRINT = false;
  //  端末の言語コード
  public static String LANGUAGE = "";
  //  ライセンス確認用の公開鍵 (鍵は持たない)
  public static final String LICENSE_KEY = "";
}
