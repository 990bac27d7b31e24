/*
 * Reads and writes the app's local EPG data through the application context's ContentResolver, on
 * EPGDBS URIs for three tables: programme reservations, favourite channels and programmes. The
 * insert methods map a Channel, a Program or loose reservation fields to column values and pass
 * them to insertValuesToTable. The delete, clear and exists checks build LIKE selections and go
 * through deleteValuesByWhere, clearDataByTable and isExistedBySelection. The list methods turn
 * each cursor row back into Program or Channel objects. The singleton's inserts share one
 * ContentValues field that each call clears and refills, so one insert must finish before another
 * starts; int results are 0 for success and -1 otherwise.
 */
package com.ralsadex.guideon.overseas.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.ralsadex.guideon.overseas.dao.live.impl.response.Channel;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Image;
import com.ralsadex.guideon.overseas.dao.live.impl.response.Program;
import com.ralsadex.guideon.pad.MyApplication;

import java.util.List;
import java.util.Vector;

/**
 * db相关api
 * 
 */
public class EPGDBAPI {
    public static final String TAG = EPGDBAPI.class.getSimpleName();
    /**
     * Created on the first getInstance call and then held in this static field.
     */
    private static EPGDBAPI mInstance = null;
    /**
     * Shared by all three insert methods: it is created on the first insert, then cleared before
     * each refill so that no column from a previous row carries into the next.
     */
    private ContentValues values = null;

    /**
     * Synchronized so that two threads making the first call cannot each build an instance.
     */
    public static synchronized EPGDBAPI getInstance() {
        if (mInstance == null) {
            mInstance = new EPGDBAPI();
        }
        return mInstance;
    }

    /**
     * 插入节目预约
     * 
     * @param wikiId
     * @param channelCode
     * @param wikiCode
     * @param channelName
     * @param programName
     * @param startTime
     * @param endTime
     * @return
     */
    public int insertOrderProgramByInfo(String wikiId, String channelCode, String wikiCode,
            String channelName, String programName, String startTime, String endTime) {
        // Stays -1 when channelCode, programName or startTime is null, so nothing is inserted in
        // that case.
        int result = -1;
        // wikiId, channelName and endTime may be null; they are stored as SQL NULL.
        if (channelCode != null && programName != null && startTime != null) {
            if (values == null) {
                values = new ContentValues();
            } else {
                values.clear();
            }
            values.put("wiki_id", wikiId);
            values.put("channel_code", channelCode);
            // The wikiCode argument is written to the wiki_cover column.
            values.put("wiki_cover", wikiCode);
            values.put("channel_name", channelName);
            values.put("program_name", programName);
            values.put("start_time", startTime);
            values.put("end_time", endTime);
            // Goes to the reservation table; the result becomes 0 or -1 from insertValuesToTable.
            result = insertValuesToTable(EPGDBS.CONTENT_ORDER_INSERT_URI, values);
        }
        return result;
    }

    /**
     * 关注频道插入
     * 
     * @param channel
     * @return
     */
    public int insertTableByChannel(Channel channel) {
        // Returns 0 only when the provider reports a new row id; a null channel returns -1 before
        // values is touched.
        int result = -1;
        if (channel == null) {
            return -1;
        }
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // The channel id, name and ccid go to channel_id, channel_name and tv_channel_id, the same
        // three columns getLocalChannelList reads back.
        values.put("channel_id", channel.getChannelId());
        values.put("channel_name", channel.getChannelName());
        values.put("tv_channel_id", channel.getCcid());
        // The flag is stored as 1 or 0, and getLocalChannelList reads it back as true only for 1.
        values.put("is_have_logo", channel.isHaveLogo() ? 1 : 0);
        if (channel.getLogo() != null) {
            for (Image logo : channel.getLogo()) {
                // Only sizes 110 and 220 have columns: an Image of size "220" with url u sets
                // channel_logo_220 to u, other sizes are dropped, and a repeated size keeps the
                // later url.
                if ("110".equals(logo.getSize()) || "220".equals(logo.getSize())) {
                    values.put("channel_logo_" + logo.getSize(), logo.getUrl());
                }
            }
        }
        result = insertValuesToTable(EPGDBS.CONTENT_CHANNEL_INSERT_URI, values);

        return result;
    }

    /**
     * 节目单插入
     * 
     * @param program
     * @return
     */
    public int insertTableByProgram(Program program) {
        int result = -1;
        if (program == null) {
            return -1;
        }
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // Logs each program's key fields at warning level before it is stored.
        Log.w(TAG,
                "pid :" + program.getProgramId() + "cId:" + program.getChannelId() + " pn:"
                        + program.getProgramName() + " st :" + program.getStartTime() + " eT :"
                        + program.getEndTime());
        values.put("program_id", program.getProgramId());
        values.put("program_name", program.getProgramName());
        values.put("channel_id", program.getChannelId());
        values.put("start_time", program.getStartTime());
        values.put("end_time", program.getEndTime());
        // Each image maps by its type to one of five image columns; a program with no image vector
        // is stored without image values.
        Vector<Image> imgVector = program.getImgVector();
        String key = null;
        if (imgVector != null) {
            Image img = null;
            int size = imgVector.size();
            for (int i = 0; i < size; i++) {
                img = imgVector.get(i);
                // Reset for each image so that an unknown type does not reuse the column chosen
                // for the previous image.
                key = null;
                if ("XLARGE".equals(img.getType())) {
                    key = "image_xlarge";
                } else if ("LARGE".equals(img.getType())) {
                    key = "image_large";
                } else if ("MEDIUM".equals(img.getType())) {
                    key = "image_medium";
                } else if ("SMALL".equals(img.getType())) {
                    key = "image_small";
                } else if ("THUMBNAIL".equals(img.getType())) {
                    key = "image_thumbnail";
                }

                Log.w(TAG, "key :" + key + " url:" + img.getUrl());
                // A type outside the five listed has no column and is skipped. If two images share
                // a type, the later url wins.
                if (key != null) {
                    values.put(key, img.getUrl());
                }
            }
        }
        result = insertValuesToTable(EPGDBS.CONTENT_PROGRAM_INSERT_URI, values);

        return result;
    }

    /**
     * 插入入库相关操作
     *
     */
    private int insertValuesToTable(Uri insertUri, ContentValues values) {
        // Returns 0 when the URI the provider returns ends in an id other than -1.
        // ContentUris.parseId gives -1 when the path has no last segment and throws for a
        // non-numeric one; a null URI also throws, and the catch turns any of these into -1.
        int result = -1;
        try {
            Uri ret = MyApplication.getContext().getContentResolver().insert(insertUri, values);
            long rawId = ContentUris.parseId(ret);

            Log.e(TAG, "rawId :" + rawId);
            // -1 means the returned URI had no id segment, so the insert is treated as failed.
            if (rawId != -1) {
                result = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    /**
     * 删除某节目单预约
     * 
     * @param wikiId
     * @param channelCode
     * @param programName
     * @param startTime
     * @return
     */
    public int deleteOrderProgramByInfo(String wikiId, String channelCode, String channelName,
            String programName, String startTime) {
        // Matches rows by channel code and start time; a null in either skips the delete and
        // returns -1.
        int result = -1;
        if (channelCode != null && startTime != null) {
            Log.e(TAG, "deleteOrderProgramByInfo startTime:" + startTime);
            // LIKE with bound arguments: if the provider hands this to SQLite, a % or _ in a value
            // acts as a wildcard and ASCII letters match case-insensitively.
            String whereCode = "channel_code like ? and start_time like ?";

            String[] value = new String[] {
                    channelCode , startTime
            };
            result = deleteValuesByWhere(EPGDBS.CONTENT_ORDER_DELETE_URI, whereCode, value);
        }

        return result;
    }

    /**
     * 删除某频道关注
     * 
     * @param channelCode
     * @return
     */
    public int deleteFavoriteChannelByCode(String channelCode) {
        // A null code returns -1 without a delete; otherwise the result comes from
        // deleteValuesByWhere on the favourite channel table's channel_id column.
        int result = -1;
        if (channelCode == null) {
            return -1;
        }
        Log.e(TAG, "deleteFavoriteChannelByCode channelCode:" + channelCode);
        String whereCode = "channel_id like ?";
        String[] value = new String[] {
            channelCode
        };
        result = deleteValuesByWhere(EPGDBS.CONTENT_CHANNEL_DELETE_URI, whereCode, value);
        return result;
    }

    /**
     * 删除某节目单关注
     * 
     * @param programId
     * @return
     */
    public int deleteAttentProgramByWikiId(String programId) {
        // The argument is matched against the program_id column of the programme table; null
        // returns -1 without a delete.
        int result = -1;
        if (programId == null) {
            return -1;
        }
        Log.e(TAG, "deleteAttentProgramByWikiId wikiId:" + programId);
        String whereCode = "program_id like ?";
        String[] value = new String[] {
            programId
        };
        result = deleteValuesByWhere(EPGDBS.CONTENT_PROGRAM_DELETE_URI, whereCode, value);

        return result;
    }

    /**
     * 删除相关数据
     * 
     */
    private int deleteValuesByWhere(Uri delUri, String where, String[] value) {
        // Returns 0 when delete completes with a count other than -1, so zero matching rows still
        // gives 0; an exception gives -1.
        int result = -1;
        try {
            int numRow = MyApplication.getContext().getContentResolver()
                    .delete(delUri, where, value);
            if (numRow != -1) {
                result = 0;
            }
            Log.e(TAG, " in deleteValuesByWhere numRow = " + numRow);
        } catch (Exception e) {
            result = -1;
        }

        return result;
    }

    /**
     * 清空对应最近预约记录
     * 
     * @return
     */
    public int clearOrderDataByUri() {
        // Returns 0 when clearDataByTable completes and -1 when it throws; the exception is not
        // rethrown.
        int result = -1;
        try {
            Log.e(TAG, "clearOrderPrograms ");
            clearDataByTable(EPGDBS.CONTENT_ORDERS_URI);
            result = 0;
        } catch (Exception es) {

        }

        return result;
    }

    /**
     * 清空对应最近关注频道
     * 
     * @return
     */
    public int clearFavoriteDataByUri() {
        // Same pattern as clearOrderDataByUri, on the favourite channel table.
        int result = -1;
        try {
            Log.e(TAG, "clearFavoriteDataByUri ");
            clearDataByTable(EPGDBS.CONTENT_CHANNELS_URI);
            result = 0;
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 清空对应最近节目单关注
     * 
     * @return
     */
    public int clearAttentDataByUri() {
        // Same pattern, on the programme table.
        int result = -1;
        try {
            Log.e(TAG, "clearAttentDataByUri ");
            clearDataByTable(EPGDBS.CONTENT_PROGRAMS_URI);
            result = 0;
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 清空相关数据
     * 
     */
    public void clearDataByTable(Uri clearUri) throws Exception {
        // A null selection deletes every row at that URI; any failure is rethrown as a checked
        // Exception whose message names the URI, and the clear methods above turn that into -1.
        try {
            MyApplication.getContext().getContentResolver().delete(clearUri, null, null);
        } catch (Exception es) {
            throw new Exception("clear " + clearUri + " fail");
        }
    }

    /**
     * 查询相关 数据
     * 
     */
    /**
     * 查询预约记录
     * 
     * @return
     */
    public List<Program> getOrderedProgramList() {
        // Returns null only when the query yields no cursor. Otherwise it returns a list, which is
        // empty when there are no rows and partial when an exception stops the loop, because the
        // catch falls through to the return.
        Vector<Program> programVector = new Vector<Program>();
        Cursor cursor = null;
        try {
            Log.e(TAG, "jdoe queryOrderData ");
            // Sorted ascending on start_time as stored.
            cursor = MyApplication.getContext().getContentResolver()
                    .query(EPGDBS.CONTENT_ORDERS_URI, null, null, null, "start_time ASC");
            if (cursor == null) {
                return null;
            }

            String wikiId = null; // wiki id
            String channelId = null; // 频道号
            String wikiCover = null;
            String channelName = null; // 频道名称
            String programName = null; // 节目名称
            String startTime = null; // 开始时间
            String endTime = null; // 结束时间
            Program program = null;
            // getColumnIndex returns -1 for a missing column, after which getString throws inside
            // the loop and the catch ends the read early.
            int wikiIdIndex = cursor.getColumnIndex("wiki_id");
            int channelIdIndex = cursor.getColumnIndex("channel_code");
            int channelNameIndex = cursor.getColumnIndex("channel_name");
            int programNameIndex = cursor.getColumnIndex("program_name");
            int wikiCoverIndex = cursor.getColumnIndex("wiki_cover");
            int startTimeIndex = cursor.getColumnIndex("start_time");
            int endTimeIndex = cursor.getColumnIndex("end_time");

            // Each row becomes a Program: the wiki id is its program id and the channel code its
            // channel id.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                wikiId = cursor.getString(wikiIdIndex);
                wikiCover = cursor.getString(wikiCoverIndex);
                channelId = cursor.getString(channelIdIndex);
                channelName = cursor.getString(channelNameIndex);
                programName = cursor.getString(programNameIndex);
                startTime = cursor.getString(startTimeIndex);
                endTime = cursor.getString(endTimeIndex);
                program = new Program();
                program.setProgramId(wikiId);
                program.setChannelId(channelId);
                program.setChannelName(channelName);
                program.setProgramName(programName);
                program.setStartTime(startTime);
                program.setEndTime(endTime);
                programVector.add(program);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "jdoe queryOrderData done ");
        return programVector;
    }

    /**
     * 查询关注记录
     * 
     * @return
     */
    public Vector<Channel> getLocalChannelList() {

        Cursor cursor = null;
        // Stays null if the query throws or returns no cursor; otherwise at least an empty vector
        // is returned.
        Vector<Channel> channelList = null;
        try {

            Log.e(TAG, "queryFavoriteData ");
            cursor = MyApplication.getContext().getContentResolver()
                    .query(EPGDBS.CONTENT_CHANNELS_URI, null, null, null, "_id ASC");
            if (cursor == null) {
                return null;
            }
            channelList = new Vector<Channel>();
            String channelId = null; // 频道号
            String channelName = null; // 频道名称
            String tvChannelId = null; // 频道标识
            int isHaveLogo = 0; // 频道是否有logo
            String channel110logo = null; // 110的Logo
            String channel220logo = null; // 220的logo

            Channel channel = null;

            Vector<Image> logoImgList = null;

            int channelIdIndex = cursor.getColumnIndex("channel_id");
            int channelNameIndex = cursor.getColumnIndex("channel_name");
            int tvChannelIdIndex = cursor.getColumnIndex("tv_channel_id");
            int isHaveLogoIndex = cursor.getColumnIndex("is_have_logo");
            int channel110logoCoverIndex = cursor
                    .getColumnIndex("channel_logo_110");
            int channel220logoCoverIndex = cursor
                    .getColumnIndex("channel_logo_220");

            // One Channel per row in _id order, which for this AUTOINCREMENT key is insertion
            // order.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                channelId = cursor.getString(channelIdIndex);
                channelName = cursor.getString(channelNameIndex);
                tvChannelId = cursor.getString(tvChannelIdIndex);
                // is_have_logo is a TEXT column, so a stored 1 comes back as "1", and getInt
                // converts it to 1.
                isHaveLogo = cursor.getInt(isHaveLogoIndex);
                channel110logo = cursor.getString(channel110logoCoverIndex);
                channel220logo = cursor.getString(channel220logoCoverIndex);

                channel = new Channel();
                channel.setChannelId(channelId);
                channel.setChannelName(channelName);
                channel.setCcid(tvChannelId);
                channel.setHaveLogo(isHaveLogo == 1);

                // Every channel gets exactly two logo Images, size 110 then size 220, even when a
                // url column is null, so callers see a null url rather than a missing entry.
                logoImgList = new Vector<Image>();
                Image image110 = new Image();
                image110.setSize("110");
                image110.setUrl(channel110logo);
                logoImgList.add(image110);
                Image image220 = new Image();
                image220.setSize("220");
                image220.setUrl(channel220logo);
                logoImgList.add(image220);
                channel.setLogo(logoImgList);
                channelList.add(channel);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelList;
    }

    /**
     * 获取某时间段的节目单
     * 
     * @return
     */
    public Vector<Program> getProgramListByTimeDuring(String pid, String startTime, String endTime) {
        Cursor cursor = null;
        Vector<Program> programVector = null;
        try {

            Log.e(TAG, "getProgramListByTimeDuring ");
            // The channel's programmes that start within the span.
            String selection = "channel_id=? and start_time Between ? and  ?";
            // BETWEEN includes both ends, so a programme starting exactly at endTime is returned.
            String[] selectionArgs = new String[] {
                pid, startTime, endTime
            };
            // Results come in _id order; the programme table's _id is a plain INTEGER PRIMARY KEY,
            // so this is rowid order.
            cursor = MyApplication.getContext().getContentResolver()
                    .query(EPGDBS.CONTENT_PROGRAMS_URI, null, selection, selectionArgs, "_id ASC");
            if (cursor == null) {
                Log.e(TAG, "jdoe cursor is null ");
                return null;
            }
            Log.e(TAG, "jdoe cursor is not null ");

            // Created only after a cursor is obtained, so null means the query threw or returned
            // no cursor.
            programVector = new Vector<Program>();

            String programId = null; // 节目ID
            String channelId = null; // 频道号
            String programName = null; // 节目名称
            String startTimeStr = null; // 开始时间
            String endTimeStr = null; // 结束时间
            String programXLargeImageThumb = null;
            String programLargeImage = null;
            String programMediumImage = null;
            String programSmallImage = null;
            String programThumbImage = null;
            Program program = null;
            Image img = null;
            int programIdIndex = cursor.getColumnIndex("program_id");
            int channelIdIndex = cursor.getColumnIndex("channel_id");
            int programNameIndex = cursor.getColumnIndex("program_name");
            int startTimeIndex = cursor.getColumnIndex("start_time");
            int endTimeIndex = cursor.getColumnIndex("end_time");
            int programXLargeImageThumbIndex = cursor
                    .getColumnIndex("image_xlarge");
            int programLargeImageIndex = cursor.getColumnIndex("image_large");
            int programMediumImageIndex = cursor
                    .getColumnIndex("image_medium");
            int programSmallImageIndex = cursor.getColumnIndex("image_small");
            int programThumbImageIndex = cursor
                    .getColumnIndex("image_thumbnail");
            // Counts the programmes built, and is used only for the log line after the loop.
            int number = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                programId = cursor.getString(programIdIndex);
                channelId = cursor.getString(channelIdIndex);
                programName = cursor.getString(programNameIndex);
                startTimeStr = cursor.getString(startTimeIndex);
                endTimeStr = cursor.getString(endTimeIndex);
                programXLargeImageThumb = cursor.getString(programXLargeImageThumbIndex);
                programLargeImage = cursor.getString(programLargeImageIndex);
                programMediumImage = cursor.getString(programMediumImageIndex);
                programSmallImage = cursor.getString(programSmallImageIndex);
                programThumbImage = cursor.getString(programThumbImageIndex);
                program = new Program();
                program.setProgramId(programId);
                program.setChannelId(channelId);
                program.setProgramName(programName);
                program.setStartTime(startTimeStr);
                program.setEndTime(endTimeStr);
                Vector<Image> imgVector = new Vector<Image>();
                
                /**
                 * 根据分辨率把返回的图片进行赋值: one pass a size, from XLARGE to THUMBNAIL; a size
                 * with no url gives an empty Image.
                 */
                for (int i = 0; i < 5; i++) {
                    img = new Image();
                    // Only branch i may fill slot i, so the vector always has five entries in a
                    // fixed order; for example, a row with only a medium url yields empty, empty,
                    // MEDIUM, empty, empty.
                    if (i == 0 && programXLargeImageThumb != null && !programXLargeImageThumb.isEmpty()) {
                        img.setType("XLARGE");
                        img.setUrl(programXLargeImageThumb);
                    } else if (i == 1 && programLargeImage != null && !programLargeImage.isEmpty()) {
                        img.setType("LARGE");
                        img.setUrl(programLargeImage);
                    } else if (i == 2 && programMediumImage != null && !programMediumImage.isEmpty()) {
                        img.setType("MEDIUM");
                        img.setUrl(programMediumImage);
                    } else if (i == 3 && programSmallImage != null && !programSmallImage.isEmpty()) {
                        img.setType("SMALL");
                        img.setUrl(programSmallImage);
                    } else if (i == 4 && programThumbImage != null && !programThumbImage.isEmpty()) {
                        img.setType("THUMBNAIL");
                        img.setUrl(programThumbImage);
                    }
                    // An Image with no url is still added, with no type or url set.
                    imgVector.add(img);
                }
                program.setImgVector(imgVector);
                number++;
                programVector.add(program);
            }
            Log.e(TAG, "num :" + number);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return programVector;
    }

    /**
     * 根据节目单进行判断是否预约
     * 
     * @return
     */
    public boolean isOrderedByProgram(String wikiId, String channelCode, String programName,
            String startTime) {
        boolean isorder = false;

        Log.e(TAG, "isOrderedByProgram wikiId =" + wikiId + " channelcode =" + channelCode
                + " programName =" + programName + " starttime =" + startTime);
        // The query runs when at least one of startTime and channelCode is non-null.
        if (startTime != null || channelCode != null) {
            String selection = "channel_code like ? and start_time like ?";
            String[] selectionArgs = {
                channelCode , startTime
            };
            // Looks in the reservation table with the same LIKE pair that deleteOrderProgramByInfo
            // uses, so a reservation found here is the one that method would delete.
            isorder = isExistedBySelection(EPGDBS.CONTENT_ORDERS_URI, selection, selectionArgs);
        }
        return isorder;
    }

    /**
     * 根据频道code判断频道是否被关注
     * 
     * @return
     */
    public boolean isFavoriteChannelByCode(String channelCode) {
        boolean isfavorite = false;
        Log.e(TAG, "isFavoriteChannelByCode channelcode =" + channelCode);

        // A null code returns false without a query.
        if (channelCode != null) {
            String selection = "channel_id like ?";
            String[] selectionArgs = {
                channelCode
            };
            isfavorite = isExistedBySelection(EPGDBS.CONTENT_CHANNELS_URI, selection, selectionArgs);
        }
        return isfavorite;
    }

    /**
     * 根据某节目单wikiId判断是否被关注
     * 
     * @return
     */
    public boolean isAttentProgramById(String wikiId) {
        boolean isattent = false;
        if (wikiId != null) {
            // Checks program_id in the programme table, the column that
            // deleteAttentProgramByWikiId deletes by.
            String selection = "program_id like ?";
            String[] selectionArgs = {
                wikiId
            };
            isattent = isExistedBySelection(EPGDBS.CONTENT_PROGRAMS_URI, selection, selectionArgs);
        }
        return isattent;
    }

    /**
     * 通过条件判断，是否存在，存在返回true，不存在返回false
     * 
     * @return
     */
    private boolean isExistedBySelection(Uri uri, String selection, String[] selectionArgs) {
        // True only when the query returns a cursor with at least one row; a null cursor or a
        // RuntimeException gives false. On the normal path the cursor is closed before the result
        // is returned.
        boolean isExisted = false;
        try {
            Cursor cursor = MyApplication.getContext().getContentResolver()
                    .query(uri, null, selection, selectionArgs, null);

            if (cursor == null) {
                return false;
            }

            Log.e(TAG, "in isExistedBySelection count = " + cursor.getCount());
            if (cursor.getCount() > 0) {
                isExisted = true;
            }

            cursor.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }

        return isExisted;

    }
}
