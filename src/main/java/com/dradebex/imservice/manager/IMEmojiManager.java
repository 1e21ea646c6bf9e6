/*
 * Sends the emoji requests over IMSocketManager, all with service id 20 and a separate command id
 * for each. The replies carry JSON, which the parse overloads turn into EmojiEntity or
 * EmoBriefEntity objects. Every result is posted as a sticky EventBus event through triggerEvent.
 * The login sync is driven by the LoginSp emoji-update flag: onNormalLoginOk clears it after
 * requesting package 0 and brief type 0. The failure paths of those two requests set it back, so a
 * later login tries the sync again.
 */
package com.dradebex.imservice.manager;

import com.fish.tudou.protobuf.IMEmo;
import com.google.protobuf.CodedInputStream;
import com.dradebex.db.DBInterface;
import com.dradebex.db.entity.EmoBriefEntity;
import com.dradebex.db.entity.EmojiEntity;
import com.dradebex.events.EmoBriefEvent;
import com.dradebex.events.EmojiEvent;
import com.dradebex.imservice.callback.Packetlistener;
import com.dradebex.sp.LoginSp;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMEmojiManager extends IMManager {
    /**
     * Created eagerly when the class loads; callers reach it through instance().
     */
    private static IMEmojiManager inst = new IMEmojiManager();
    IMSocketManager imSocketManager = IMSocketManager.instance();
    private static final String TAG = "IMEmojiManager";

    public static IMEmojiManager instance() {
        return inst;
    }

    public IMEmojiManager() {

    }

    @Override
    public void doOnStart() {

    }


    /**
     * Runs the full sync only while the flag is set. The flag is cleared right after both requests
     * are sent, so only a failure callback turns it on again.
     */
    public void onNormalLoginOk() {
        if (LoginSp.instance().isEmojiUpdate()) {
            getEmoReq(0);
            getEmoBriefReq(0);
            LoginSp.instance().setEmojiUpdate(false);
        }
    }


    @Override
    public void reset() {


    }

    /**
     * fileName goes to the server as the url, and the local path is attached to the entity built
     * from the reply.
     */
    public void addEmoReq(String fileName, final String path) {
        IMEmo.AddEmoReq req = IMEmo.AddEmoReq.newBuilder().setUserId(IMLoginManager.instance().getLoginId()).setUrl(fileName).build();
        int sid = 20;
        int cid = 5121;
        imSocketManager.sendRequest(req, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // The listener hands over the raw reply as a CodedInputStream; if it cannot be
                    // parsed, a failure is posted.
                    IMEmo.AddEmoResp resp = IMEmo.AddEmoResp.parseFrom((CodedInputStream) o);
                    // pkgId 0 is stored on the new emoji, and parse already writes it to the
                    // database here.
                    List<EmojiEntity> list = parse(resp.getEmoUrlJson(), path, 0);
                    // A reply whose JSON has no entries, or fails before the first one is read,
                    // counts as a failure. Only the first entity is passed on.
                    if (list.size() > 0)
                        triggerEvent(new EmojiEvent(EmojiEvent.Event.ADD_EMOJI_SUCCESS, list.get(0)));
                    else {
                        triggerEvent(new EmojiEvent(EmojiEvent.Event.ADD_EMOJI_FAIL));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    triggerEvent(new EmojiEvent(EmojiEvent.Event.ADD_EMOJI_FAIL));
                }

            }

            @Override
            public void onFaild() {
                triggerEvent(new EmojiEvent(EmojiEvent.Event.ADD_EMOJI_FAIL));

            }

            @Override
            public void onTimeout() {
                triggerEvent(new EmojiEvent(EmojiEvent.Event.ADD_EMOJI_FAIL));

            }
        });
    }

    /**
     * Only posts the outcome. No local row is touched in this method.
     */
    public void deleteReq(List<Integer> ids) {
        IMEmo.DelEmoReq req = IMEmo.DelEmoReq.newBuilder().setUserId(IMLoginManager.instance().getLoginId()).addAllEmoIdList(ids).build();
        int sid = 20;
        int cid = 5123;
        imSocketManager.sendRequest(req, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object o) {
                triggerEvent(new EmojiEvent(EmojiEvent.Event.DEL_EMOJI_SUCCESS));
            }

            @Override
            public void onFaild() {
                triggerEvent(new EmojiEvent(EmojiEvent.Event.DEL_EMOJI_FAIL));

            }

            @Override
            public void onTimeout() {
                triggerEvent(new EmojiEvent(EmojiEvent.Event.DEL_EMOJI_FAIL));

            }
        });
    }

    /**
     * The caller's entity, not a server reply, becomes the event payload and the stored row.
     */
    public void addEmoPkReq(final EmoBriefEntity emoBriefEntity) {
        IMEmo.AddEmoPkgReq req = IMEmo.AddEmoPkgReq.newBuilder().setUserId(IMLoginManager.instance().getLoginId()).setEmoPkgId(emoBriefEntity.getId()).build();
        int sid = 20;
        int cid = 5125;
        imSocketManager.sendRequest(req, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object o) {
                triggerEvent(new EmoBriefEvent(EmoBriefEvent.Event.ADD_EMOJI_PK_SUCCESS, emoBriefEntity));
                DBInterface.instance().insertOrUpdateEmoBrief(emoBriefEntity);
            }

            @Override
            public void onFaild() {
                triggerEvent(new EmoBriefEvent(EmoBriefEvent.Event.ADD_EMOJI_PK_FAIL));

            }

            @Override
            public void onTimeout() {
                triggerEvent(new EmoBriefEvent(EmoBriefEvent.Event.ADD_EMOJI_PK_FAIL));

            }
        });
    }

    /**
     * On success, the local brief row is deleted by the package id that was sent.
     */
    public void deletePkReq(final EmoBriefEntity emoBriefEntity) {
        IMEmo.DelEmoPkgReq req = IMEmo.DelEmoPkgReq.newBuilder().setUserId(IMLoginManager.instance().getLoginId()).setEmoPkgId(emoBriefEntity.getId()).build();
        int sid = 20;
        int cid = 5127;
        imSocketManager.sendRequest(req, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object o) {
                triggerEvent(new EmoBriefEvent(EmoBriefEvent.Event.DEL_EMOJI_PK_SUCCESS, emoBriefEntity));
                DBInterface.instance().deleteEmoBrief(emoBriefEntity.getId());
            }

            @Override
            public void onFaild() {
                triggerEvent(new EmoBriefEvent(EmoBriefEvent.Event.DEL_EMOJI_PK_FAIL));

            }

            @Override
            public void onTimeout() {
                triggerEvent(new EmoBriefEvent(EmoBriefEvent.Event.DEL_EMOJI_PK_FAIL));

            }
        });
    }

    /**
     * A failed getEmoReq: the login sync (id 0) is marked to run again; a single pack's request
     * posts GET_EMOJI_FAIL to whoever waits for it.
     */
    private void getEmoFailed(int id) {
        if (id == 0)
            LoginSp.instance().setEmojiUpdate(true);
        else
            triggerEvent(new EmojiEvent(EmojiEvent.Event.GET_EMOJI_FAIL));
    }

    /**
     * id 0 is the login sync of every emoji; any other id fetches one package, and its caller
     * waits for a GET_EMOJI_ events.
     */
    public void getEmoReq(final int id) {
        IMEmo.GetEmoReq req = IMEmo.GetEmoReq.newBuilder().setUserId(IMLoginManager.instance().getLoginId()).setEmoPkgId(id).build();
        int sid = 20;
        int cid = 5129;
        imSocketManager.sendRequest(req, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object o) {
                try {
                    IMEmo.GetEmoResp resp = IMEmo.GetEmoResp.parseFrom((CodedInputStream) o);
                    // The returned list is dropped; the entities are persisted inside parse with
                    // pkgId set to id.
                    parse(resp.getEmoUrlJson(), "", id);
                    // The login sync (id 0) posts nothing on success.
                    if (id != 0)
                        triggerEvent(new EmojiEvent(EmojiEvent.Event.GET_EMOJI_SUCCESS));
                } catch (IOException e) {
                    e.printStackTrace();
                    getEmoFailed(id);
                }

            }

            @Override
            public void onFaild() {
                getEmoFailed(id);
            }

            @Override
            public void onTimeout() {
                getEmoFailed(id);
            }
        });
    }

    /**
     * type 0 is the login sync, whose briefs parse writes to the database. type 1 only loads the
     * list for display and posts it.
     */
    public void getEmoBriefReq(final int type) {
        IMEmo.GetEmoBriefReq req = IMEmo.GetEmoBriefReq.newBuilder().setUserId(IMLoginManager.instance().getLoginId()).setType(type).build();
        int sid = 20;
        int cid = 5131;
        imSocketManager.sendRequest(req, sid, cid, new Packetlistener() {
            @Override
            public void onSuccess(Object o) {
                try {
                    IMEmo.GetEmoBriefResp resp = IMEmo.GetEmoBriefResp.parseFrom((CodedInputStream) o);
                    List<EmoBriefEntity> list = parse(resp.getEmoBriefUrlJson(), type);
                    // A type 0 success posts no event.
                    if (type == 1)
                        triggerEvent(new EmoBriefEvent(EmoBriefEvent.Event.LOAD_ALL_EMOBRIEF_SUCCESS, list));

                } catch (IOException e) {
                    e.printStackTrace();
                    triggerEvent(new EmoBriefEvent(EmoBriefEvent.Event.LOAD_ALL_EMOBRIEF_FAIL));
                }

            }

            @Override
            public void onFaild() {
                // Only the login sync re-arms the flag, while the fail event goes out for both
                // types.
                if (type == 0) {
                    LoginSp.instance().setEmojiUpdate(true);
                }
                triggerEvent(new EmoBriefEvent(EmoBriefEvent.Event.LOAD_ALL_EMOBRIEF_FAIL));
            }

            @Override
            public void onTimeout() {
                if (type == 0) {
                    LoginSp.instance().setEmojiUpdate(true);
                }
                triggerEvent(new EmoBriefEvent(EmoBriefEvent.Event.LOAD_ALL_EMOBRIEF_FAIL));
            }
        });
    }

    /**
     * postSticky keeps the last event of each class in EventBus, so a subscriber that registers
     * after the reply still receives it.
     */
    public void triggerEvent(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Reads the "emo" array and builds one EmojiEntity per element, needing id, url and
     * update_time. Each entity is saved before the next element is read. Example:
     * {"emo":[{"id":3,"url":"a","update_time":10},{"id":4}]} stores and returns the id 3 emoji,
     * then getString("url") throws on the second element.
     */
    public List<EmojiEntity> parse(String json, String path, int pkgId) {
        List<EmojiEntity> list = new LinkedList<EmojiEntity>();
        JSONArray jsonArray;
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonArray = jsonObject.getJSONArray("emo");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                EmojiEntity emojiEntity = new EmojiEntity();
                emojiEntity.setEmoId(object.getInt("id"));
                emojiEntity.setUrl(object.getString("url"));
                emojiEntity.setUpdated(object.getInt("update_time"));
                emojiEntity.setPkgId(pkgId);
                emojiEntity.setPath(path);
                list.add(emojiEntity);
                DBInterface.instance().insertOrUpdateEmoji(emojiEntity);
            }
        } catch (JSONException e) {
            // The JSON error is only logged. Entities read before it stay in the list and the
            // database, and an empty list comes back if the top level does not parse.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same pattern for the "emoBrief" array, with six required fields per element.
     */
    public List<EmoBriefEntity> parse(String json, int type) {
        List<EmoBriefEntity> list = new LinkedList<EmoBriefEntity>();
        JSONArray jsonArray;
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonArray = jsonObject.getJSONArray("emoBrief");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                EmoBriefEntity emojiEntity = new EmoBriefEntity();
                emojiEntity.setId(object.getInt("id"));
                emojiEntity.setBrief(object.getString("brief"));
                emojiEntity.setCover_url(object.getString("cover_url"));
                emojiEntity.setIcon_url(object.getString("icon_url"));
                emojiEntity.setName(object.getString("name"));
                emojiEntity.setUpdate_time(object.getInt("update_time"));
                list.add(emojiEntity);
                // Only type 0 persists; type 1 results exist only in the returned list.
                if (type == 0)
                    DBInterface.instance().insertOrUpdateEmoBrief(emojiEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads a single brief object and never returns null. Fields read before a JSON error are
     * kept, and the rest stay at EmoBriefEntity's defaults. Nothing is saved here.
     */
    public EmoBriefEntity parse(String json) {
        EmoBriefEntity emojiEntity = new EmoBriefEntity();
        try {
            JSONObject jsonObject = new JSONObject(json);
            emojiEntity.setId(jsonObject.getInt("id"));
            emojiEntity.setBrief(jsonObject.getString("brief"));
            emojiEntity.setCover_url(jsonObject.getString("cover_url"));
            emojiEntity.setIcon_url(jsonObject.getString("icon_url"));
            emojiEntity.setName(jsonObject.getString("name"));
            emojiEntity.setUpdate_time(jsonObject.getInt("update_time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return emojiEntity;
    }


}
