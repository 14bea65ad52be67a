/*
 * Builds styled chat text: a welcome line with a coloured VIP title, a coloured run of names, and
 * messages that begin with clickable @mentions followed by text in which topic and link keys are
 * spanned and then replaced by their display text. Every message builder funnels into
 * buildMessageSpans. It prepends the mentions, then looks up each topic and link key in srcText
 * and shifts each hit by the length of the mention prefix. The recursive span helpers track their
 * search position in static fields, which buildMessageSpans resets before each phase. Mention and
 * topic clicks post BusEvent2 35 with a user id; link clicks go to DeepLinkHandler.
 */
package com.alderio.xiaotianmi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chat.proto.model.ChatProto.FamilyInfo;
import com.chat.proto.model.ChatProto.LinkSegment;
import com.chat.proto.model.ChatProto.RedPackageProto;
import com.chat.proto.model.ChatProto.TextSegment;
import com.chat.proto.model.ChatProto.TrueContent;
import com.chat.proto.model.ChatProto.UserInfo;
import com.alderio.xiaotianmi.MainApplication;
import com.alderio.xiaotianmi.R;
import com.alderio.xiaotianmi.db.ChatDbHelper;
import com.alderio.xiaotianmi.event.BusEvent2;
import com.alderio.xiaotianmi.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Spannable text building
 */
public class SpannableTextBuilder {

    /**
     * Shared cursor for the span helpers: matchStart is the index of the current key hit in
     * srcText, and matchEnd is the end of the span in the builder.
     */
    private static int matchStart;
    private static int matchEnd;
    /**
     * Index of the previous hit for the key being searched; -2 means no hit yet, so the next
     * search begins at the first occurrence.
     */
    private static int lastMatchStart = -2;

    /**
     * Colours only the title "神" plus the VIP level, which starts at index 5, right after the
     * five-character greeting; for example, level 3 gives a two-character title and a span from 5
     * to 7.
     */
    public static SpannableStringBuilder buildGodVipWelcome(UserInfo user) {
        String godTitle = "神" + user.getVipLevel();
        SpannableStringBuilder vipText = new SpannableStringBuilder("欢迎尊贵的" + godTitle + user.getNickname() + " 大驾光临");
        int end = 5 + godTitle.length();
        vipText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.getInstance(), R.color.god_vip_color)), 5, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return vipText;
    }

    /**
     * The span ends at the sum of each nickname length plus one, counted from 0; for example,
     * names "ab" and "cde" give 3 + 4 = 7. An empty list gives an end of 0.
     */
    public static SpannableStringBuilder highlightUsers(String srcText, int start, List<UserInfo> users) {
        SpannableStringBuilder builder = new SpannableStringBuilder(srcText);
        int end = 0;
        for (UserInfo user : users) {
            int sumLength = end + user.getNickname().length() + 1;
            end = sumLength;
        }
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.getInstance(), R.color.app_btn_sure_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @SuppressLint("ResourceAsColor")
    public static SpannableStringBuilder buildMessageWithMentions(Activity activity, String srcText, int startLen, List<TextSegment> mentionTexts, List<TextSegment> topicTexts, List<LinkSegment> linkTexts, FamilyInfo familyInfo, long groupId) {
        // Clickable build with no TrueContent or red package; familyInfo and groupId are passed on
        // to link clicks.
        return buildMessageWithLinks(activity, srcText, startLen, mentionTexts, topicTexts, linkTexts, null, familyInfo, groupId);
    }

    @SuppressLint("ResourceAsColor")
    public static SpannableStringBuilder buildMessageWithMentionsBasic(Activity activity, String srcText, int startLen, List<TextSegment> mentionTexts, List<TextSegment> topicTexts, List<LinkSegment> linkTexts) {
        // Passes no family and group -1, so links are judged by ChatDbHelper's status for group
        // -1.
        return buildMessageWithLinks(activity, srcText, startLen, mentionTexts, topicTexts, linkTexts, null, null, -1);
    }

    /**
     * Mentions and text, all in fontColor (the mentions keep their own colour) and fontSize sp;
     * an empty colour or a size of 0 leaves that part as it is.
     */
    public static SpannableStringBuilder buildChatMessage(Activity activity, String srcText, int startLen, List<TextSegment> mentionTexts, String fontColor, int fontSize) {
        // Topic and link lists are empty, so only the mentions and the plain text come back.
        SpannableStringBuilder builder = buildMessageWithMentionsBasic(activity, srcText, startLen, mentionTexts, new ArrayList<TextSegment>(), new ArrayList<LinkSegment>());
        // "ff0000" and "#ff0000" give the same red. An empty string gives 0 and skips the span,
        // and so does "#00000000", since it also parses to 0.
        int color = parseColor(fontColor);
        // The priority puts this span first, so the mention spans drawn after it keep their colour.
        if (color != 0) {
            builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | Spanned.SPAN_PRIORITY);
        }
        if (fontSize > 0) {
            // The dip flag is true, so the size is in sp; for example, 16 means 16 sp.
            builder.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    @SuppressLint("ResourceAsColor")
    public static SpannableStringBuilder buildMessageWithLinks(Activity activity, String srcText, int startLen, List<TextSegment> mentionTexts, List<TextSegment> topicTexts, List<LinkSegment> linkTexts, TrueContent trueContent, FamilyInfo familyInfo, long groupId) {
        // Clickable build with no red package.
        return buildMessageSpans(activity, srcText, startLen, mentionTexts, topicTexts, linkTexts, trueContent, null, familyInfo, groupId, true);
    }

    @SuppressLint("ResourceAsColor")
    public static SpannableStringBuilder buildMessageSpans(Activity activity, String srcText, int startLen, List<TextSegment> mentionTexts, List<TextSegment> topicTexts, List<LinkSegment> linkTexts, TrueContent trueContent, RedPackageProto redPackage, FamilyInfo familyInfo, long groupId, boolean isClickable) {
        int start = startLen;
        // Mention span ends accumulate from 0, so matchEnd must be reset before the loop.
        matchEnd = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int mentionColor = ContextCompat.getColor(MainApplication.getInstance(), R.color.app_btn_sure_color);
        for (final TextSegment segment : mentionTexts) {
            // The name where the segment has one (a mention sent live carries its <xu> tag as text).
            String mention = segment.getName().isEmpty() ? segment.getText() : segment.getName();
            // The extra 1 accounts for the "@" placed before each name.
            matchEnd = matchEnd + mention.length() + 1;
            int parseColor = parseColor(segment.getColor());
            // mentionColor is never reset, so a segment's colour carries over to later segments
            // that have none.
            if (parseColor != 0)
                mentionColor = parseColor;
            final int color = mentionColor;
            builder.append("@").append(mention);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    EventBus.getInstance().post(new BusEvent2(35, segment.getUserId()));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = matchEnd;
        }

        matchStart = 0;
        // append returns the same object, so builder and sfBuilder are one builder.
        SpannableStringBuilder sfBuilder = builder.append(srcText);

        TextSegment lastTopic = null;
        lastMatchStart = -2;
        for (int i = 0; i < topicTexts.size(); i++) {
            TextSegment topic = topicTexts.get(i);
            lastTopic = topic;
            // Resetting before each topic makes its key search start from the beginning of
            // srcText.
            lastMatchStart = -2;
            // The returned colour carries into later topics and into every link span.
            mentionColor = applyMentionSpan(start, isClickable, sfBuilder, mentionColor, srcText, lastTopic);
        }

        lastMatchStart = -2;
        for (int i = 0; i < linkTexts.size(); i++) {
            LinkSegment link = linkTexts.get(i);
            lastMatchStart = -2;
            // lastTopic is the final topic in the list, or null; its user id goes to
            // DeepLinkHandler when a link is clicked.
            applyLinkSpan(activity, start, trueContent, redPackage, isClickable, sfBuilder, mentionColor, srcText, link, lastTopic, familyInfo, groupId);
        }

        // Replacement comes after all spans are placed, because their offsets were computed on the
        // unreplaced text.
        for (TextSegment topic : topicTexts) {
            // srcText is reassigned so later lookups see earlier replacements, which keeps its
            // tail aligned with the builder's tail.
            srcText = replaceFirstOccurrence(topic.getKey(), topic.getText(), srcText, sfBuilder);
        }

        for (LinkSegment link : linkTexts) {
            srcText = replaceFirstOccurrence(link.getKey(), link.getText(), srcText, sfBuilder);
        }

        return sfBuilder;
    }

    private static String replaceFirstOccurrence(String originText, String replacement, String text, SpannableStringBuilder builder) {
        int indexOf = text.indexOf(originText, 0);
        int length = originText.length();
        if (indexOf >= 0) {
            // quote and quoteReplacement make both strings literal, so characters such as $ or \
            // carry no regex meaning.
            String tempText = text.replaceFirst(Pattern.quote(originText), Matcher.quoteReplacement(replacement));
            int builderIndex = builder.length() - text.length() + indexOf;
            builder.replace(builderIndex, builderIndex + length, replacement);
            text = replaceFirstOccurrence(originText, replacement, tempText, builder);
        }
        return text;
    }

    // Spans every occurrence of the segment key after the last match; returns the color used
    private static int applyMentionSpan(int start, final boolean isClickable, SpannableStringBuilder sfBuilder, int spanColor, String srcText, final TextSegment segment) {
        // Keys at 3 and 10 give three calls: one finds 3; the next finds 3 again, which is not
        // after the last hit, so it searches from 4 and finds 10; the last searches from 11, finds
        // -1 and stops.
        matchStart = srcText.indexOf(segment.getKey());
        if (lastMatchStart == matchStart || matchStart < lastMatchStart) {
            matchStart = srcText.indexOf(segment.getKey(), lastMatchStart + 1);
        }
        if (matchStart != -1) {
            // matchEnd already includes start but matchStart does not, so the span begins at
            // matchStart + start.
            matchEnd = matchStart + segment.getKey().length() + start;
            int parseColor = parseColor(segment.getColor());
            if (parseColor != 0)
                spanColor = parseColor;
            final int color = spanColor;
            // Non-clickable builds still advance the search but add no span.
            if (isClickable) {
                sfBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        try {
                            // Posts event 35 with the topic segment's user id; any exception is
                            // printed and swallowed.
                            EventBus.getInstance().post(new BusEvent2(35, segment.getUserId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, matchStart + start, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            lastMatchStart = matchStart;
            applyMentionSpan(start, isClickable, sfBuilder, spanColor, srcText, segment);
        }
        return spanColor;
    }

    /**
     * Uses the same search as applyMentionSpan. When clickable, a ChatDbHelper status of 0 for
     * groupId gives a span that opens the link URL through DeepLinkHandler; any other status gives
     * a plain hint-coloured span. Non-clickable builds add no span.
     */
    private static void applyLinkSpan(final Activity activity, int start, final TrueContent trueContent, final RedPackageProto redPackage, final boolean isClickable, SpannableStringBuilder sfBuilder, int spanColor, String srcText, final LinkSegment link, final TextSegment lastTopic, final FamilyInfo familyInfo, final long groupId) {
        matchStart = srcText.indexOf(link.getKey());
        if (lastMatchStart == matchStart || matchStart < lastMatchStart) {
            matchStart = srcText.indexOf(link.getKey(), lastMatchStart + 1);
        }
        if (matchStart != -1) {
            matchEnd = matchStart + link.getKey().length() + start;
            int parseColor = parseColor(link.getColor());
            if (parseColor != 0)
                spanColor = parseColor;
            final int color = spanColor;
            if (isClickable) {
                if (ChatDbHelper.queryStatusById(groupId) == 0) {
                    sfBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            DeepLinkHandler.handleUrl(activity, link.getUrl(), trueContent, redPackage, lastTopic == null ? 0 : lastTopic.getUserId(), familyInfo, groupId);
                        }

                        @SuppressLint("ResourceAsColor")
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            if (isClickable) {
                                ds.setColor(color);
                            } else {
                                ds.setColor(R.color.app_title_black);
                            }
                            ds.setUnderlineText(false);
                        }
                    }, matchStart + start, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sfBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.getInstance(), R.color.app_hint_color)), matchStart + start, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            lastMatchStart = matchStart;
            applyLinkSpan(activity, start, trueContent, redPackage, isClickable, sfBuilder, spanColor, srcText, link, lastTopic, familyInfo, groupId);
        }
    }

    /**
     * parse colorStr to color, with or without a leading '#'; 0 when empty
     */
    public static int parseColor(String colorStr) {
        // Color.parseColor throws IllegalArgumentException for unknown colour strings, so a bad
        // segment colour makes the whole message build fail.
        if (!TextUtils.isEmpty(colorStr)) {
            return colorStr.startsWith("#") ? Color.parseColor(colorStr) : Color.parseColor("#" + colorStr);
        }
        return 0;
    }
}
