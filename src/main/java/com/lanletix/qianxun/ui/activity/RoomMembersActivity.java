/*
 * Shows the members of an XMPP multi-user chat room in a grid. The room JID arrives in the "jid"
 * intent extra, and onCreate sets an empty adapter before loading so the grid has one while the
 * lookup runs. The lookup runs on an AsyncTask background thread over the shared connection from
 * XMPPConnectionManager. Its result goes to the adapter on the main thread, or a toast is shown
 * when it is null.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.RoomMemberAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.chat.XMPPConnectionManager;
import com.lanletix.qianxun.widget.NavigationBar;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

public class RoomMembersActivity extends BaseActivity {

  @Bind(R.id.navigation_bar_common) NavigationBar mNavigationBar;
  @Bind(R.id.grid_room_member) GridViewWithHeaderAndFooter mGridView;
  private RoomMemberAdapter mAdapter;
  private String jid;

  /**
   * Callers pass the room JID; it is stored under the "jid" extra that onCreate reads.
   */
  public static void openActivity(Activity activity, String roomJid) {
    Intent intent = new Intent(activity, RoomMembersActivity.class);
    intent.putExtra("jid", roomJid);
    activity.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_room_members);
    ButterKnife.bind(this);
    mAdapter = new RoomMemberAdapter(this, null);
    mGridView.setAdapter(mAdapter);

    jid = getIntent().getStringExtra("jid");
    loadMembers(jid);
  }

  private void loadMembers(String jid) {

    new AsyncTask<String, Void, List<Affiliate>>() {
      // params[0] is the room JID handed to execute.
      @Override protected List<Affiliate> doInBackground(String... params) {
        AbstractXMPPConnection xmppConnection = XMPPConnectionManager.getInstance().getXMPPConnection();
        MultiUserChatManager mucManager = MultiUserChatManager.getInstanceFor(xmppConnection);
        MultiUserChat multiUserChat = mucManager.getMultiUserChat(params[0]);
        List<String> occupants = multiUserChat.getOccupants();

        Log.i("TAG", "array " + occupants.toArray().toString());

        // getMembers asks the server for the room's member list; any of the three caught errors
        // falls through to the null return, which onPostExecute reports as a failed load.
        try {
          return multiUserChat.getMembers();
        } catch (SmackException.NoResponseException e) {
          e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
          e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
          e.printStackTrace();
        }
        return null;
      }

      // Runs on the main thread, so updating the adapter here is allowed.
      @Override protected void onPostExecute(List<Affiliate> affList) {
        super.onPostExecute(affList);
        if (affList == null) {
          showToast("获取成员失败");
          return;
        }

        mAdapter.refreshData(affList);
      }
    }.execute(jid);
  }


  /**
   * No view in this layout is wired to click handling, so nothing reaches this method.
   */
  @Override public void onViewClick(View v) {

  }
}
