/*
 * Classifies a file name by its last extension, compared case-insensitively against five fixed
 * lists; a name may match none of them.
 */
package com.solvitro.grid.pub.attachment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 按文件扩展名判断媒体类型
 */
public class MediaFile {

	private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "3gpp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "webm", "m4v");
	private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> AUDIO = Arrays.asList("mp3", "amr", "wav", "aac", "m4a", "ogg", "wma", "mid", "3ga");
	private static final List<String> HTML = Arrays.asList("htm", "html", "xml");
	private static final List<String> TEXT = Arrays.asList("txt", "doc", "docx", "pdf", "xls", "xlsx", "ppt", "pptx", "wps");

	private static String ext(String name) {
		// A null name or one without a dot yields an empty extension, which no list contains; for
		// a.tar.GZ the extension is gz.
		int dot = name == null ? -1 : name.lastIndexOf('.');
		// Locale.US keeps lowercasing stable; under a Turkish locale GIF would not become gif.
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	public static boolean isVideoFileType(String name) {
		return VIDEO.contains(ext(name));
	}

	public static boolean isImageFileType(String name) {
		return IMAGE.contains(ext(name));
	}

	public static boolean isAudioFileType(String name) {
		return AUDIO.contains(ext(name));
	}

	public static boolean isHtmlFileType(String name) {
		return HTML.contains(ext(name));
	}

	public static boolean isTextFileType(String name) {
		return TEXT.contains(ext(name));
	}
}
