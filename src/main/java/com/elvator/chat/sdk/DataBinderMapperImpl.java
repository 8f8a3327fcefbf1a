/*
 * Maps Android layout resource ids and root-view tag strings to the binding classes for the 69
 * layouts of this package, so that the androidx data binding runtime can build a binding object
 * for an inflated view. A resource id is first turned into a local id from 1 to 69 through
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then picks one of two switch methods by blocks of 50
 * local ids, and the chosen case checks the root view's tag before it constructs the matching
 * binding. getLayoutId goes the other way, from a tag string back to a resource id, and
 * convertBrIdToString turns a small binding-variable id into its name. All tables are static and
 * filled once, so the constants, both lookup tables and the switch cases must all list the same
 * layouts with the same tag strings.
 */
package com.elvator.chat.sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.databinding.ActivityNpreviewLayoutBindingImpl;
import com.elvator.chat.sdk.databinding.ActivityPreviewLayoutBindingImpl;
import com.elvator.chat.sdk.databinding.FragmentPreviewImageBindingImpl;
import com.elvator.chat.sdk.databinding.StarActChatBindingImpl;
import com.elvator.chat.sdk.databinding.StarActFaqDetailsBindingImpl;
import com.elvator.chat.sdk.databinding.StarActFaqListBindingImpl;
import com.elvator.chat.sdk.databinding.StarActFaqSearchBindingImpl;
import com.elvator.chat.sdk.databinding.StarActGoodsBindingImpl;
import com.elvator.chat.sdk.databinding.StarActHandlerFileBindingImpl;
import com.elvator.chat.sdk.databinding.StarActWebBindingImpl;
import com.elvator.chat.sdk.databinding.StarChatInMsgFileBindingImpl;
import com.elvator.chat.sdk.databinding.StarChatItemReplyBindingImpl;
import com.elvator.chat.sdk.databinding.StarChatItemSelectBindingImpl;
import com.elvator.chat.sdk.databinding.StarFaceBaseLayoutBindingImpl;
import com.elvator.chat.sdk.databinding.StarFaqItemSearchBindingImpl;
import com.elvator.chat.sdk.databinding.StarFaqItemSearchCopyBindingImpl;
import com.elvator.chat.sdk.databinding.StarFragGoodsBindingImpl;
import com.elvator.chat.sdk.databinding.StarInAiResultBindingImpl;
import com.elvator.chat.sdk.databinding.StarInChatReplyBindingImpl;
import com.elvator.chat.sdk.databinding.StarInChatSelectorBindingImpl;
import com.elvator.chat.sdk.databinding.StarInFaqSearchBindingImpl;
import com.elvator.chat.sdk.databinding.StarInFaqVideoBindingImpl;
import com.elvator.chat.sdk.databinding.StarInGoodsInfoBindingImpl;
import com.elvator.chat.sdk.databinding.StarInMsgGoodsBindingImpl;
import com.elvator.chat.sdk.databinding.StarInMsgWebBindingImpl;
import com.elvator.chat.sdk.databinding.StarInOrderInfoBindingImpl;
import com.elvator.chat.sdk.databinding.StarInServiceBindingImpl;
import com.elvator.chat.sdk.databinding.StarItMsgCommentBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemAiFaqBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemAutoFlowBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemChatBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemChatFaqBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemCommentGlossaryBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemCusBtnMenuBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemEmojiTabBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemFaqBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemFaqFileBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemGoodsBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemLanguageBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemMsgGoodsBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemMsgServiceCommentBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemMsgTab3BindingImpl;
import com.elvator.chat.sdk.databinding.StarItemMsgTabBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemMsgTxtBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemRichBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemRobotSpeechBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutFormBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgAutomateFlowBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgListBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgPluginInteractionBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgPluginInteractionRightBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgRobotBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgRobotSpeechBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgServiceLeftBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgServiceRightBindingImpl;
import com.elvator.chat.sdk.databinding.StarLayoutMsgWebBindingImpl;
import com.elvator.chat.sdk.databinding.StarMsgSpeechLikeBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopCommentBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopMoreOperationBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopMsgLoockBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopMsgLookDetailsBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopOperationBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopSwitchLanguageBindingImpl;
import com.elvator.chat.sdk.databinding.StarPreviewTopbarBindingImpl;
import com.elvator.chat.sdk.databinding.StarRichInFileBindingImpl;
import com.elvator.chat.sdk.databinding.StarSystemMessageLayoutBindingImpl;
import com.elvator.chat.sdk.databinding.StarViewImageloadBindingImpl;
import com.elvator.chat.sdk.databinding.StarViewSelectTextOperateBindingImpl;
import com.elvator.chat.sdk.databinding.StarVliveFaceGridItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: each method reads only static tables that are filled when the class or
 * one of its nested classes loads, and each successful getDataBinder call constructs a new binding
 * object. Adding a layout means adding a local id constant, an entry in INTERNAL_LAYOUT_ID_LOOKUP,
 * a switch case with the tag check, and a key in InnerLayoutIdLookup; leaving one of these out
 * makes that layout return null or fail its lookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run from 1 to 69 with no gaps, and 0 is never used. SparseIntArray.get returns 0 for
   * a missing key, and getDataBinder treats any value not above 0 as a layout outside this mapper,
   * so a constant of 0 would make its layout unreachable.
   */
  private static final int LAYOUT_ACTIVITYNPREVIEWLAYOUT = 1;

  private static final int LAYOUT_ACTIVITYPREVIEWLAYOUT = 2;

  private static final int LAYOUT_FRAGMENTPREVIEWIMAGE = 3;

  /**
   * star_act_chat has local id 4; getDataBinder sends it to the first switch method because (4 -
   * 1) / 50 = 0.
   */
  private static final int LAYOUT_STARACTCHAT = 4;

  private static final int LAYOUT_STARACTFAQDETAILS = 5;

  private static final int LAYOUT_STARACTFAQLIST = 6;

  private static final int LAYOUT_STARACTFAQSEARCH = 7;

  private static final int LAYOUT_STARACTGOODS = 8;

  private static final int LAYOUT_STARACTHANDLERFILE = 9;

  private static final int LAYOUT_STARACTWEB = 10;

  private static final int LAYOUT_STARCHATINMSGFILE = 11;

  private static final int LAYOUT_STARCHATITEMREPLY = 12;

  private static final int LAYOUT_STARCHATITEMSELECT = 13;

  /**
   * The values are only private keys inside this class. Nothing outside the class sees them, so
   * they can be renumbered as long as the constants stay distinct, positive and on the right side
   * of the 50 boundary for their switch method.
   */
  private static final int LAYOUT_STARFACEBASELAYOUT = 14;

  private static final int LAYOUT_STARFAQITEMSEARCH = 15;

  private static final int LAYOUT_STARFAQITEMSEARCHCOPY = 16;

  private static final int LAYOUT_STARFRAGGOODS = 17;

  private static final int LAYOUT_STARINAIRESULT = 18;

  private static final int LAYOUT_STARINCHATREPLY = 19;

  private static final int LAYOUT_STARINCHATSELECTOR = 20;

  private static final int LAYOUT_STARINFAQSEARCH = 21;

  private static final int LAYOUT_STARINFAQVIDEO = 22;

  private static final int LAYOUT_STARINGOODSINFO = 23;

  private static final int LAYOUT_STARINMSGGOODS = 24;

  private static final int LAYOUT_STARINMSGWEB = 25;

  private static final int LAYOUT_STARINORDERINFO = 26;

  private static final int LAYOUT_STARINSERVICE = 27;

  private static final int LAYOUT_STARITMSGCOMMENT = 28;

  private static final int LAYOUT_STARITEMAIFAQ = 29;

  /**
   * Ids in this middle block are all handled by internalGetViewDataBinding0, because each of them
   * gives 0 when one is subtracted and the result is divided by 50.
   */
  private static final int LAYOUT_STARITEMAUTOFLOW = 30;

  private static final int LAYOUT_STARITEMCHAT = 31;

  private static final int LAYOUT_STARITEMCHATFAQ = 32;

  private static final int LAYOUT_STARITEMCOMMENTGLOSSARY = 33;

  private static final int LAYOUT_STARITEMCUSBTNMENU = 34;

  private static final int LAYOUT_STARITEMEMOJITAB = 35;

  private static final int LAYOUT_STARITEMFAQ = 36;

  private static final int LAYOUT_STARITEMFAQFILE = 37;

  private static final int LAYOUT_STARITEMGOODS = 38;

  private static final int LAYOUT_STARITEMLANGUAGE = 39;

  private static final int LAYOUT_STARITEMMSGGOODS = 40;

  private static final int LAYOUT_STARITEMMSGSERVICECOMMENT = 41;

  private static final int LAYOUT_STARITEMMSGTAB = 42;

  /**
   * star_item_msg_tab3 has its own id, 43, next to star_item_msg_tab at 42. The two are separate
   * layouts with separate tag strings and binding classes.
   */
  private static final int LAYOUT_STARITEMMSGTAB3 = 43;

  private static final int LAYOUT_STARITEMMSGTXT = 44;

  private static final int LAYOUT_STARITEMRICH = 45;

  private static final int LAYOUT_STARITEMROBOTSPEECH = 46;

  private static final int LAYOUT_STARLAYOUTFORM = 47;

  private static final int LAYOUT_STARLAYOUTMSGAUTOMATEFLOW = 48;

  private static final int LAYOUT_STARLAYOUTMSGLIST = 49;

  /**
   * 50 is the last id served by internalGetViewDataBinding0, since (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_STARLAYOUTMSGPLUGININTERACTION = 50;

  /**
   * 51 is the first id for which (51 - 1) / 50 = 1, so this and every later id is built by
   * internalGetViewDataBinding1. If ids shift across this boundary, their cases must move to the
   * other switch method.
   */
  private static final int LAYOUT_STARLAYOUTMSGPLUGININTERACTIONRIGHT = 51;

  private static final int LAYOUT_STARLAYOUTMSGROBOT = 52;

  private static final int LAYOUT_STARLAYOUTMSGROBOTSPEECH = 53;

  private static final int LAYOUT_STARLAYOUTMSGSERVICELEFT = 54;

  private static final int LAYOUT_STARLAYOUTMSGSERVICERIGHT = 55;

  private static final int LAYOUT_STARLAYOUTMSGWEB = 56;

  private static final int LAYOUT_STARMSGSPEECHLIKE = 57;

  private static final int LAYOUT_STARPOPCOMMENT = 58;

  private static final int LAYOUT_STARPOPMOREOPERATION = 59;

  /**
   * The odd spelling in this name is kept as it stands, in line with the layout star_pop_msg_loock
   * and its binding class StarPopMsgLoockBindingImpl.
   */
  private static final int LAYOUT_STARPOPMSGLOOCK = 60;

  private static final int LAYOUT_STARPOPMSGLOOKDETAILS = 61;

  private static final int LAYOUT_STARPOPOPERATION = 62;

  private static final int LAYOUT_STARPOPSWITCHLANGUAGE = 63;

  private static final int LAYOUT_STARPREVIEWTOPBAR = 64;

  private static final int LAYOUT_STARRICHINFILE = 65;

  private static final int LAYOUT_STARSYSTEMMESSAGELAYOUT = 66;

  private static final int LAYOUT_STARVIEWIMAGELOAD = 67;

  private static final int LAYOUT_STARVIEWSELECTTEXTOPERATE = 68;

  /**
   * 69 is the highest id, so only the blocks 0 and 1 can occur in getDataBinder. An id of 101 or
   * more would give block 2, which getDataBinder has no case for, so it would return null.
   */
  private static final int LAYOUT_STARVLIVEFACEGRIDITEM = 69;

  /**
   * Maps an R.layout resource id to its local id. The initial capacity of 69 matches the number of
   * put calls below. Any resource id not put here reads back as 0, and that default is how both
   * getDataBinder overloads reject layouts from other modules.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(69);

  static {
    // Runs once when the class is initialised, before any method can read the table. If two lines
    // used the same resource id, the later put would replace the earlier one and leave one local
    // id unreachable.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_npreview_layout, LAYOUT_ACTIVITYNPREVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preview_layout, LAYOUT_ACTIVITYPREVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_preview_image, LAYOUT_FRAGMENTPREVIEWIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_chat, LAYOUT_STARACTCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_faq_details, LAYOUT_STARACTFAQDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_faq_list, LAYOUT_STARACTFAQLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_faq_search, LAYOUT_STARACTFAQSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_goods, LAYOUT_STARACTGOODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_handler_file, LAYOUT_STARACTHANDLERFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_web, LAYOUT_STARACTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_chat_in_msg_file, LAYOUT_STARCHATINMSGFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_chat_item_reply, LAYOUT_STARCHATITEMREPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_chat_item_select, LAYOUT_STARCHATITEMSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_face_base_layout, LAYOUT_STARFACEBASELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_faq_item_search, LAYOUT_STARFAQITEMSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_faq_item_search_copy, LAYOUT_STARFAQITEMSEARCHCOPY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_frag_goods, LAYOUT_STARFRAGGOODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_ai_result, LAYOUT_STARINAIRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_chat_reply, LAYOUT_STARINCHATREPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_chat_selector, LAYOUT_STARINCHATSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_faq_search, LAYOUT_STARINFAQSEARCH);
    // Each pair links a resource id to the constant that selects its switch case; the right-hand
    // constant decides which binding class is built for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_faq_video, LAYOUT_STARINFAQVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_goods_info, LAYOUT_STARINGOODSINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_msg_goods, LAYOUT_STARINMSGGOODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_msg_web, LAYOUT_STARINMSGWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_order_info, LAYOUT_STARINORDERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_service, LAYOUT_STARINSERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_it_msg_comment, LAYOUT_STARITMSGCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_ai_faq, LAYOUT_STARITEMAIFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_auto_flow, LAYOUT_STARITEMAUTOFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_chat, LAYOUT_STARITEMCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_chat_faq, LAYOUT_STARITEMCHATFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_comment_glossary, LAYOUT_STARITEMCOMMENTGLOSSARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_cus_btn_menu, LAYOUT_STARITEMCUSBTNMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_emoji_tab, LAYOUT_STARITEMEMOJITAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_faq, LAYOUT_STARITEMFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_faq_file, LAYOUT_STARITEMFAQFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_goods, LAYOUT_STARITEMGOODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_language, LAYOUT_STARITEMLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_msg_goods, LAYOUT_STARITEMMSGGOODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_msg_service_comment, LAYOUT_STARITEMMSGSERVICECOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_msg_tab, LAYOUT_STARITEMMSGTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_msg_tab3, LAYOUT_STARITEMMSGTAB3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_msg_txt, LAYOUT_STARITEMMSGTXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_rich, LAYOUT_STARITEMRICH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_robot_speech, LAYOUT_STARITEMROBOTSPEECH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_form, LAYOUT_STARLAYOUTFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_automate_flow, LAYOUT_STARLAYOUTMSGAUTOMATEFLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_list, LAYOUT_STARLAYOUTMSGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_plugin_interaction, LAYOUT_STARLAYOUTMSGPLUGININTERACTION);
    // This is the first pair whose local id, 51, is sent to internalGetViewDataBinding1 rather
    // than the first switch method.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_plugin_interaction_right, LAYOUT_STARLAYOUTMSGPLUGININTERACTIONRIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_robot, LAYOUT_STARLAYOUTMSGROBOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_robot_speech, LAYOUT_STARLAYOUTMSGROBOTSPEECH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_service_left, LAYOUT_STARLAYOUTMSGSERVICELEFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_service_right, LAYOUT_STARLAYOUTMSGSERVICERIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_layout_msg_web, LAYOUT_STARLAYOUTMSGWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_msg_speech_like, LAYOUT_STARMSGSPEECHLIKE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_comment, LAYOUT_STARPOPCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_more_operation, LAYOUT_STARPOPMOREOPERATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_msg_loock, LAYOUT_STARPOPMSGLOOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_msg_look_details, LAYOUT_STARPOPMSGLOOKDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_operation, LAYOUT_STARPOPOPERATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_switch_language, LAYOUT_STARPOPSWITCHLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_preview_topbar, LAYOUT_STARPREVIEWTOPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_rich_in_file, LAYOUT_STARRICHINFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_system_message_layout, LAYOUT_STARSYSTEMMESSAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_view_imageload, LAYOUT_STARVIEWIMAGELOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_view_select_text_operate, LAYOUT_STARVIEWSELECTTEXTOPERATE);
    // Last entry, local id 69; after this the table holds 69 keys, the same count as the
    // InnerLayoutIdLookup map.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_vlive_face_grid_item, LAYOUT_STARVLIVEFACEGRIDITEM);
  }

  /**
   * Builds the binding for local ids 1 to 50. Each case accepts the view only if its tag equals
   * the string "layout/<layout name>_0", the same string that InnerLayoutIdLookup maps back to
   * that layout. A different tag throws IllegalArgumentException, naming the layout and echoing
   * the tag that was received. The tag is already known to be non-null because getDataBinder
   * checks it before it calls here.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // The switch uses the local constants of this class as case labels; a value with no matching
    // case falls through to the null return at the end.
    switch(internalId) {
      // The literal is compared against the tag, not the other way round, so the tag may be any
      // object. A non-String tag, such as an Integer, simply fails equals and reaches the throw
      // instead of a ClassCastException.
      case  LAYOUT_ACTIVITYNPREVIEWLAYOUT: {
        if ("layout/activity_npreview_layout_0".equals(tag)) {
          return new ActivityNpreviewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_npreview_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPREVIEWLAYOUT: {
        if ("layout/activity_preview_layout_0".equals(tag)) {
          return new ActivityPreviewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_preview_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPREVIEWIMAGE: {
        if ("layout/fragment_preview_image_0".equals(tag)) {
          return new FragmentPreviewImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_preview_image is invalid. Received: " + tag);
      }
      // Worked case: a view from star_act_chat whose tag is "layout/star_act_chat_0" gives local
      // id 4 and reaches here, and a new StarActChatBindingImpl wraps that view. A tag of
      // "layout/star_act_web_0" on the same view would throw instead.
      case  LAYOUT_STARACTCHAT: {
        if ("layout/star_act_chat_0".equals(tag)) {
          return new StarActChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_act_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_STARACTFAQDETAILS: {
        if ("layout/star_act_faq_details_0".equals(tag)) {
          return new StarActFaqDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_act_faq_details is invalid. Received: " + tag);
      }
      case  LAYOUT_STARACTFAQLIST: {
        if ("layout/star_act_faq_list_0".equals(tag)) {
          return new StarActFaqListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_act_faq_list is invalid. Received: " + tag);
      }
      case  LAYOUT_STARACTFAQSEARCH: {
        if ("layout/star_act_faq_search_0".equals(tag)) {
          return new StarActFaqSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_act_faq_search is invalid. Received: " + tag);
      }
      case  LAYOUT_STARACTGOODS: {
        if ("layout/star_act_goods_0".equals(tag)) {
          return new StarActGoodsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_act_goods is invalid. Received: " + tag);
      }
      case  LAYOUT_STARACTHANDLERFILE: {
        if ("layout/star_act_handler_file_0".equals(tag)) {
          return new StarActHandlerFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_act_handler_file is invalid. Received: " + tag);
      }
      case  LAYOUT_STARACTWEB: {
        if ("layout/star_act_web_0".equals(tag)) {
          return new StarActWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_act_web is invalid. Received: " + tag);
      }
      case  LAYOUT_STARCHATINMSGFILE: {
        if ("layout/star_chat_in_msg_file_0".equals(tag)) {
          return new StarChatInMsgFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_chat_in_msg_file is invalid. Received: " + tag);
      }
      case  LAYOUT_STARCHATITEMREPLY: {
        if ("layout/star_chat_item_reply_0".equals(tag)) {
          return new StarChatItemReplyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_chat_item_reply is invalid. Received: " + tag);
      }
      case  LAYOUT_STARCHATITEMSELECT: {
        if ("layout/star_chat_item_select_0".equals(tag)) {
          return new StarChatItemSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_chat_item_select is invalid. Received: " + tag);
      }
      case  LAYOUT_STARFACEBASELAYOUT: {
        if ("layout/star_face_base_layout_0".equals(tag)) {
          return new StarFaceBaseLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_face_base_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_STARFAQITEMSEARCH: {
        if ("layout/star_faq_item_search_0".equals(tag)) {
          return new StarFaqItemSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_faq_item_search is invalid. Received: " + tag);
      }
      // The whole tag must match, so "layout/star_faq_item_search_0" does not satisfy this copy
      // layout, and "layout/star_faq_item_search_copy_0" does not satisfy case 15 above.
      case  LAYOUT_STARFAQITEMSEARCHCOPY: {
        if ("layout/star_faq_item_search_copy_0".equals(tag)) {
          return new StarFaqItemSearchCopyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_faq_item_search_copy is invalid. Received: " + tag);
      }
      case  LAYOUT_STARFRAGGOODS: {
        if ("layout/star_frag_goods_0".equals(tag)) {
          return new StarFragGoodsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_frag_goods is invalid. Received: " + tag);
      }
      case  LAYOUT_STARINAIRESULT: {
        if ("layout/star_in_ai_result_0".equals(tag)) {
          return new StarInAiResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_in_ai_result is invalid. Received: " + tag);
      }
      case  LAYOUT_STARINCHATREPLY: {
        if ("layout/star_in_chat_reply_0".equals(tag)) {
          return new StarInChatReplyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_in_chat_reply is invalid. Received: " + tag);
      }
      case  LAYOUT_STARINCHATSELECTOR: {
        if ("layout/star_in_chat_selector_0".equals(tag)) {
          return new StarInChatSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_in_chat_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_STARINFAQSEARCH: {
        if ("layout/star_in_faq_search_0".equals(tag)) {
          return new StarInFaqSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_in_faq_search is invalid. Received: " + tag);
      }
      case  LAYOUT_STARINFAQVIDEO: {
        if ("layout/star_in_faq_video_0".equals(tag)) {
          return new StarInFaqVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_in_faq_video is invalid. Received: " + tag);
      }
      case  LAYOUT_STARINGOODSINFO: {
        if ("layout/star_in_goods_info_0".equals(tag)) {
          return new StarInGoodsInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_in_goods_info is invalid. Received: " + tag);
      }
      case  LAYOUT_STARINMSGGOODS: {
        if ("layout/star_in_msg_goods_0".equals(tag)) {
          return new StarInMsgGoodsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_in_msg_goods is invalid. Received: " + tag);
      }
      case  LAYOUT_STARINMSGWEB: {
        if ("layout/star_in_msg_web_0".equals(tag)) {
          return new StarInMsgWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_in_msg_web is invalid. Received: " + tag);
      }
      case  LAYOUT_STARINORDERINFO: {
        if ("layout/star_in_order_info_0".equals(tag)) {
          return new StarInOrderInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_in_order_info is invalid. Received: " + tag);
      }
      case  LAYOUT_STARINSERVICE: {
        if ("layout/star_in_service_0".equals(tag)) {
          return new StarInServiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_in_service is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITMSGCOMMENT: {
        if ("layout/star_it_msg_comment_0".equals(tag)) {
          return new StarItMsgCommentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_it_msg_comment is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMAIFAQ: {
        if ("layout/star_item_ai_faq_0".equals(tag)) {
          return new StarItemAiFaqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_ai_faq is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMAUTOFLOW: {
        if ("layout/star_item_auto_flow_0".equals(tag)) {
          return new StarItemAutoFlowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_auto_flow is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMCHAT: {
        if ("layout/star_item_chat_0".equals(tag)) {
          return new StarItemChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMCHATFAQ: {
        if ("layout/star_item_chat_faq_0".equals(tag)) {
          return new StarItemChatFaqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_chat_faq is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMCOMMENTGLOSSARY: {
        if ("layout/star_item_comment_glossary_0".equals(tag)) {
          return new StarItemCommentGlossaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_comment_glossary is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMCUSBTNMENU: {
        if ("layout/star_item_cus_btn_menu_0".equals(tag)) {
          return new StarItemCusBtnMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_cus_btn_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMEMOJITAB: {
        if ("layout/star_item_emoji_tab_0".equals(tag)) {
          return new StarItemEmojiTabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_emoji_tab is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMFAQ: {
        if ("layout/star_item_faq_0".equals(tag)) {
          return new StarItemFaqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_faq is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMFAQFILE: {
        if ("layout/star_item_faq_file_0".equals(tag)) {
          return new StarItemFaqFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_faq_file is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMGOODS: {
        if ("layout/star_item_goods_0".equals(tag)) {
          return new StarItemGoodsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_goods is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMLANGUAGE: {
        if ("layout/star_item_language_0".equals(tag)) {
          return new StarItemLanguageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_language is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMMSGGOODS: {
        if ("layout/star_item_msg_goods_0".equals(tag)) {
          return new StarItemMsgGoodsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_msg_goods is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMMSGSERVICECOMMENT: {
        if ("layout/star_item_msg_service_comment_0".equals(tag)) {
          return new StarItemMsgServiceCommentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_msg_service_comment is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMMSGTAB: {
        if ("layout/star_item_msg_tab_0".equals(tag)) {
          return new StarItemMsgTabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_msg_tab is invalid. Received: " + tag);
      }
      // The "_0" suffix comes after the full layout name, so the tab and tab3 tags never match
      // each other's case.
      case  LAYOUT_STARITEMMSGTAB3: {
        if ("layout/star_item_msg_tab3_0".equals(tag)) {
          return new StarItemMsgTab3BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_msg_tab3 is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMMSGTXT: {
        if ("layout/star_item_msg_txt_0".equals(tag)) {
          return new StarItemMsgTxtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_msg_txt is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMRICH: {
        if ("layout/star_item_rich_0".equals(tag)) {
          return new StarItemRichBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_rich is invalid. Received: " + tag);
      }
      case  LAYOUT_STARITEMROBOTSPEECH: {
        if ("layout/star_item_robot_speech_0".equals(tag)) {
          return new StarItemRobotSpeechBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_item_robot_speech is invalid. Received: " + tag);
      }
      case  LAYOUT_STARLAYOUTFORM: {
        if ("layout/star_layout_form_0".equals(tag)) {
          return new StarLayoutFormBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_layout_form is invalid. Received: " + tag);
      }
      case  LAYOUT_STARLAYOUTMSGAUTOMATEFLOW: {
        if ("layout/star_layout_msg_automate_flow_0".equals(tag)) {
          return new StarLayoutMsgAutomateFlowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_layout_msg_automate_flow is invalid. Received: " + tag);
      }
      case  LAYOUT_STARLAYOUTMSGLIST: {
        if ("layout/star_layout_msg_list_0".equals(tag)) {
          return new StarLayoutMsgListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_layout_msg_list is invalid. Received: " + tag);
      }
      // Last case in this method, local id 50; id 51 and above are handled by
      // internalGetViewDataBinding1.
      case  LAYOUT_STARLAYOUTMSGPLUGININTERACTION: {
        if ("layout/star_layout_msg_plugin_interaction_0".equals(tag)) {
          return new StarLayoutMsgPluginInteractionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_layout_msg_plugin_interaction is invalid. Received: " + tag);
      }
    }
    // Reached only when the id has no case here. getDataBinder sends only ids from 1 to 50 to this
    // method, and each of those has a case that either returns or throws.
    return null;
  }

  /**
   * Builds the binding for local ids 51 to 69, with the same tag check and exception as
   * internalGetViewDataBinding0; only the set of cases differs.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // Worked case: a resource id that INTERNAL_LAYOUT_ID_LOOKUP maps to 51 gives (51 - 1) / 50 =
      // 1 in getDataBinder and arrives here. The view must then carry the tag
      // "layout/star_layout_msg_plugin_interaction_right_0".
      case  LAYOUT_STARLAYOUTMSGPLUGININTERACTIONRIGHT: {
        if ("layout/star_layout_msg_plugin_interaction_right_0".equals(tag)) {
          return new StarLayoutMsgPluginInteractionRightBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_layout_msg_plugin_interaction_right is invalid. Received: " + tag);
      }
      case  LAYOUT_STARLAYOUTMSGROBOT: {
        if ("layout/star_layout_msg_robot_0".equals(tag)) {
          return new StarLayoutMsgRobotBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_layout_msg_robot is invalid. Received: " + tag);
      }
      case  LAYOUT_STARLAYOUTMSGROBOTSPEECH: {
        if ("layout/star_layout_msg_robot_speech_0".equals(tag)) {
          return new StarLayoutMsgRobotSpeechBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_layout_msg_robot_speech is invalid. Received: " + tag);
      }
      case  LAYOUT_STARLAYOUTMSGSERVICELEFT: {
        if ("layout/star_layout_msg_service_left_0".equals(tag)) {
          return new StarLayoutMsgServiceLeftBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_layout_msg_service_left is invalid. Received: " + tag);
      }
      case  LAYOUT_STARLAYOUTMSGSERVICERIGHT: {
        if ("layout/star_layout_msg_service_right_0".equals(tag)) {
          return new StarLayoutMsgServiceRightBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_layout_msg_service_right is invalid. Received: " + tag);
      }
      case  LAYOUT_STARLAYOUTMSGWEB: {
        if ("layout/star_layout_msg_web_0".equals(tag)) {
          return new StarLayoutMsgWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_layout_msg_web is invalid. Received: " + tag);
      }
      case  LAYOUT_STARMSGSPEECHLIKE: {
        if ("layout/star_msg_speech_like_0".equals(tag)) {
          return new StarMsgSpeechLikeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_msg_speech_like is invalid. Received: " + tag);
      }
      case  LAYOUT_STARPOPCOMMENT: {
        if ("layout/star_pop_comment_0".equals(tag)) {
          return new StarPopCommentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_pop_comment is invalid. Received: " + tag);
      }
      case  LAYOUT_STARPOPMOREOPERATION: {
        if ("layout/star_pop_more_operation_0".equals(tag)) {
          return new StarPopMoreOperationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_pop_more_operation is invalid. Received: " + tag);
      }
      // The tag string here uses the same spelling as the layout name, so InnerLayoutIdLookup must
      // use exactly this key for getLayoutId to agree with this check.
      case  LAYOUT_STARPOPMSGLOOCK: {
        if ("layout/star_pop_msg_loock_0".equals(tag)) {
          return new StarPopMsgLoockBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_pop_msg_loock is invalid. Received: " + tag);
      }
      case  LAYOUT_STARPOPMSGLOOKDETAILS: {
        if ("layout/star_pop_msg_look_details_0".equals(tag)) {
          return new StarPopMsgLookDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_pop_msg_look_details is invalid. Received: " + tag);
      }
      case  LAYOUT_STARPOPOPERATION: {
        if ("layout/star_pop_operation_0".equals(tag)) {
          return new StarPopOperationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_pop_operation is invalid. Received: " + tag);
      }
      case  LAYOUT_STARPOPSWITCHLANGUAGE: {
        if ("layout/star_pop_switch_language_0".equals(tag)) {
          return new StarPopSwitchLanguageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_pop_switch_language is invalid. Received: " + tag);
      }
      case  LAYOUT_STARPREVIEWTOPBAR: {
        if ("layout/star_preview_topbar_0".equals(tag)) {
          return new StarPreviewTopbarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_preview_topbar is invalid. Received: " + tag);
      }
      case  LAYOUT_STARRICHINFILE: {
        if ("layout/star_rich_in_file_0".equals(tag)) {
          return new StarRichInFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_rich_in_file is invalid. Received: " + tag);
      }
      case  LAYOUT_STARSYSTEMMESSAGELAYOUT: {
        if ("layout/star_system_message_layout_0".equals(tag)) {
          return new StarSystemMessageLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_system_message_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_STARVIEWIMAGELOAD: {
        if ("layout/star_view_imageload_0".equals(tag)) {
          return new StarViewImageloadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_view_imageload is invalid. Received: " + tag);
      }
      case  LAYOUT_STARVIEWSELECTTEXTOPERATE: {
        if ("layout/star_view_select_text_operate_0".equals(tag)) {
          return new StarViewSelectTextOperateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_view_select_text_operate is invalid. Received: " + tag);
      }
      // Local id 69, the highest in use, so this is the last case reached from getDataBinder.
      case  LAYOUT_STARVLIVEFACEGRIDITEM: {
        if ("layout/star_vlive_face_grid_item_0".equals(tag)) {
          return new StarVliveFaceGridItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for star_vlive_face_grid_item is invalid. Received: " + tag);
      }
    }
    // Reached only for an id outside 51 to 69, which getDataBinder never sends to this method.
    return null;
  }

  /**
   * Entry point for a layout with a single root view. It returns null when the layout is not one
   * of this mapper's 69, throws RuntimeException when the root view has no tag, and throws
   * IllegalArgumentException from the switch methods when the tag does not match the layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 when the key is absent, so an unknown resource id gives 0 here
    // instead of an exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Rejects 0, the missing-key default, so layouts from other modules drop to the null return.
    // The data binding runtime can then ask another mapper, such as the one listed by
    // collectDependencies.
    if(localizedLayoutId > 0) {
      // The tag is read from the root view; the switch cases compare it with the layout's expected
      // "layout/<name>_0" string.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag is reported here, before the block is chosen, so the switch methods never
        // see a null tag.
        throw new RuntimeException("view must have a tag");
      }
      // Splits ids into blocks of 50, one per switch method. Subtracting 1 first keeps id 50 in
      // block 0: (50 - 1) / 50 = 0, while (51 - 1) / 50 = 1. With ids from 1 to 69, the result is
      // only ever 0 or 1.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          // Block 0 covers local ids 1 to 50.
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          // Block 1 covers local ids 51 to 69.
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Returned for unknown layouts, and for any block number outside 0 and 1.
    return null;
  }

  /**
   * Overload for layouts with several root views, where only views[0] is inspected. For every
   * input it either returns null or throws, because none of this mapper's layouts is built through
   * this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before anything is read, so views[0] below is never out
    // of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-to-local lookup as the single-view overload; 0 means the layout is not in this
    // mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views in the array are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Known layouts still need a tag on the first view, so a missing tag throws even though no
        // binding is built afterwards.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for unknown layouts and for known layouts whose first view has a tag.
    return null;
  }

  /**
   * Inverse of the tag check in the switch methods. It turns a "layout/<name>_0" string into the
   * R.layout resource id, with 0 for a null or unknown tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes first; it returns 0 without touching InnerLayoutIdLookup, so its static
    // table is not loaded for this case.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys loads that nested class and runs its static
    // block, which fills the map before this get returns.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives null, which is turned into 0 here instead of being unboxed, so an
    // unknown tag never causes a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-variable id into its name using InnerBrLookup. Ids 0 to 3 give "_all", "bean",
   * "model" and "uiModel"; any other id gives null, because SparseArray.get returns null for a
   * missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call here loads InnerBrLookup and fills its table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists other mappers for the data binding runtime to consult as well. A new list is built on
   * every call, holding one new mapper from the androidx base adapters library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeps the variable-name table in its own nested class, so Java initialises it only when
   * convertBrIdToString first reads sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 4 matches the four entries below; keys are the binding-variable ids and values are
     * their names.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // Id 0 maps to "_all"; ids 1 to 3 map to the variable names used by this package's layouts.
      sKeys.put(0, "_all");
      sKeys.put(1, "bean");
      sKeys.put(2, "model");
      sKeys.put(3, "uiModel");
    }
  }

  /**
   * Holds the tag-to-layout map in its own nested class, so its 69 entries are built only when
   * getLayoutId first reads sKeys with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With an initial capacity of 69, HashMap rounds the table up to 128 buckets with a resize
     * threshold of 0.75 × 128 = 96, so all 69 entries fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(69);

    static {
      // Each key is the exact literal the matching switch case checks, paired with the same
      // resource id used as the key in INTERNAL_LAYOUT_ID_LOOKUP. Following both lookups for one
      // layout gives back the same layout: tag to resource id here, then resource id to local id
      // there.
      sKeys.put("layout/activity_npreview_layout_0", R.layout.activity_npreview_layout);
      sKeys.put("layout/activity_preview_layout_0", R.layout.activity_preview_layout);
      sKeys.put("layout/fragment_preview_image_0", R.layout.fragment_preview_image);
      sKeys.put("layout/star_act_chat_0", R.layout.star_act_chat);
      sKeys.put("layout/star_act_faq_details_0", R.layout.star_act_faq_details);
      sKeys.put("layout/star_act_faq_list_0", R.layout.star_act_faq_list);
      sKeys.put("layout/star_act_faq_search_0", R.layout.star_act_faq_search);
      sKeys.put("layout/star_act_goods_0", R.layout.star_act_goods);
      sKeys.put("layout/star_act_handler_file_0", R.layout.star_act_handler_file);
      sKeys.put("layout/star_act_web_0", R.layout.star_act_web);
      sKeys.put("layout/star_chat_in_msg_file_0", R.layout.star_chat_in_msg_file);
      sKeys.put("layout/star_chat_item_reply_0", R.layout.star_chat_item_reply);
      sKeys.put("layout/star_chat_item_select_0", R.layout.star_chat_item_select);
      sKeys.put("layout/star_face_base_layout_0", R.layout.star_face_base_layout);
      sKeys.put("layout/star_faq_item_search_0", R.layout.star_faq_item_search);
      sKeys.put("layout/star_faq_item_search_copy_0", R.layout.star_faq_item_search_copy);
      sKeys.put("layout/star_frag_goods_0", R.layout.star_frag_goods);
      sKeys.put("layout/star_in_ai_result_0", R.layout.star_in_ai_result);
      sKeys.put("layout/star_in_chat_reply_0", R.layout.star_in_chat_reply);
      sKeys.put("layout/star_in_chat_selector_0", R.layout.star_in_chat_selector);
      sKeys.put("layout/star_in_faq_search_0", R.layout.star_in_faq_search);
      sKeys.put("layout/star_in_faq_video_0", R.layout.star_in_faq_video);
      sKeys.put("layout/star_in_goods_info_0", R.layout.star_in_goods_info);
      sKeys.put("layout/star_in_msg_goods_0", R.layout.star_in_msg_goods);
      sKeys.put("layout/star_in_msg_web_0", R.layout.star_in_msg_web);
      sKeys.put("layout/star_in_order_info_0", R.layout.star_in_order_info);
      sKeys.put("layout/star_in_service_0", R.layout.star_in_service);
      sKeys.put("layout/star_it_msg_comment_0", R.layout.star_it_msg_comment);
      sKeys.put("layout/star_item_ai_faq_0", R.layout.star_item_ai_faq);
      sKeys.put("layout/star_item_auto_flow_0", R.layout.star_item_auto_flow);
      sKeys.put("layout/star_item_chat_0", R.layout.star_item_chat);
      sKeys.put("layout/star_item_chat_faq_0", R.layout.star_item_chat_faq);
      sKeys.put("layout/star_item_comment_glossary_0", R.layout.star_item_comment_glossary);
      // Keys must match the switch cases character for character. A spelling difference here would
      // make getLayoutId return 0 for a tag that getDataBinder accepts.
      sKeys.put("layout/star_item_cus_btn_menu_0", R.layout.star_item_cus_btn_menu);
      sKeys.put("layout/star_item_emoji_tab_0", R.layout.star_item_emoji_tab);
      sKeys.put("layout/star_item_faq_0", R.layout.star_item_faq);
      sKeys.put("layout/star_item_faq_file_0", R.layout.star_item_faq_file);
      sKeys.put("layout/star_item_goods_0", R.layout.star_item_goods);
      sKeys.put("layout/star_item_language_0", R.layout.star_item_language);
      sKeys.put("layout/star_item_msg_goods_0", R.layout.star_item_msg_goods);
      sKeys.put("layout/star_item_msg_service_comment_0", R.layout.star_item_msg_service_comment);
      sKeys.put("layout/star_item_msg_tab_0", R.layout.star_item_msg_tab);
      sKeys.put("layout/star_item_msg_tab3_0", R.layout.star_item_msg_tab3);
      sKeys.put("layout/star_item_msg_txt_0", R.layout.star_item_msg_txt);
      sKeys.put("layout/star_item_rich_0", R.layout.star_item_rich);
      sKeys.put("layout/star_item_robot_speech_0", R.layout.star_item_robot_speech);
      sKeys.put("layout/star_layout_form_0", R.layout.star_layout_form);
      sKeys.put("layout/star_layout_msg_automate_flow_0", R.layout.star_layout_msg_automate_flow);
      sKeys.put("layout/star_layout_msg_list_0", R.layout.star_layout_msg_list);
      sKeys.put("layout/star_layout_msg_plugin_interaction_0", R.layout.star_layout_msg_plugin_interaction);
      // First key whose layout is built by internalGetViewDataBinding1; the map itself does not
      // depend on that split, since it stores resource ids rather than local ids.
      sKeys.put("layout/star_layout_msg_plugin_interaction_right_0", R.layout.star_layout_msg_plugin_interaction_right);
      sKeys.put("layout/star_layout_msg_robot_0", R.layout.star_layout_msg_robot);
      sKeys.put("layout/star_layout_msg_robot_speech_0", R.layout.star_layout_msg_robot_speech);
      sKeys.put("layout/star_layout_msg_service_left_0", R.layout.star_layout_msg_service_left);
      sKeys.put("layout/star_layout_msg_service_right_0", R.layout.star_layout_msg_service_right);
      sKeys.put("layout/star_layout_msg_web_0", R.layout.star_layout_msg_web);
      sKeys.put("layout/star_msg_speech_like_0", R.layout.star_msg_speech_like);
      sKeys.put("layout/star_pop_comment_0", R.layout.star_pop_comment);
      sKeys.put("layout/star_pop_more_operation_0", R.layout.star_pop_more_operation);
      sKeys.put("layout/star_pop_msg_loock_0", R.layout.star_pop_msg_loock);
      sKeys.put("layout/star_pop_msg_look_details_0", R.layout.star_pop_msg_look_details);
      sKeys.put("layout/star_pop_operation_0", R.layout.star_pop_operation);
      sKeys.put("layout/star_pop_switch_language_0", R.layout.star_pop_switch_language);
      sKeys.put("layout/star_preview_topbar_0", R.layout.star_preview_topbar);
      sKeys.put("layout/star_rich_in_file_0", R.layout.star_rich_in_file);
      sKeys.put("layout/star_system_message_layout_0", R.layout.star_system_message_layout);
      sKeys.put("layout/star_view_imageload_0", R.layout.star_view_imageload);
      sKeys.put("layout/star_view_select_text_operate_0", R.layout.star_view_select_text_operate);
      // Last of the 69 keys, matching the last constant and the last case of
      // internalGetViewDataBinding1.
      sKeys.put("layout/star_vlive_face_grid_item_0", R.layout.star_vlive_face_grid_item);
    }
  }
}
