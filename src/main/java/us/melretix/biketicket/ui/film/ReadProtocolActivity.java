/*
 * Shows the payment agreement text stored as a raw resource and wires the agree button to
 * ProtocolAgreeClickListener. readProtocolText decodes the resource as UTF-8 and runs once from
 * onCreate, before the listener is set.
 */
package us.melretix.biketicket.ui.film;

import android.os.Bundle;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import us.melretix.biketicket.R;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.ui.views.CustomFButton;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class ReadProtocolActivity extends BaseActivity {

  @ViewInject(R.id.protocolText)
  private TextView protocolText;
  @ViewInject(R.id.agreeButton)
  private CustomFButton agreeButton;

  private InputStream protocolStream;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_read_protocol);
    ViewInjector.inject(this);
    initToolBar();
    mToolBarHelper.setTitleViewText("小浦支付");
    String text = readProtocolText();
    protocolText.setText(text);
    agreeButton.setOnClickListener(new ProtocolAgreeClickListener(this));

  }

  public String readProtocolText() {
    protocolStream = getResources().openRawResource(R.raw.pufa_protocol);
    InputStreamReader inputreader = null;
    try {
      inputreader = new InputStreamReader(protocolStream, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    BufferedReader buffreader = new BufferedReader(inputreader);
    String line;
    // A newline follows each line, so lines "a" and "b" give "a\nb\n". readLine strips \r\n and \r
    // endings, so every line break comes out as \n.
    StringBuffer text = new StringBuffer("");
    try {
      while ((line = buffreader.readLine()) != null) {
        text.append(line);
        text.append("\n");
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Only the underlying raw stream is closed, and it is closed in finally, so it is released
      // whether or not reading failed.
      try {
        if (protocolStream != null) {
          protocolStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return text.toString();
  }


}
