/*
 * Holds the details of one library entry as ten strings: an id, English and Korean subjects,
 * category, type, thumbnail, video and 4K video file references, upload time and description. The
 * constructor sets every value, and the class has getters but no setters.
 */
package com.garrelin.do360.Items;

public class LibraryDetailItem {
	String uid;
	String en_subject;
	String ko_subject;
	String categories;
	String type;
	String thumbnail_file;
	String video_file;
	String video_4k_file;
	String uploaded_time;
	String description;

	public String getCategories() {
		return categories;
	}

	public String getType() {
		return type;
	}

	public String getUploaded_time() {
		return uploaded_time;
	}

	/**
	 * Takes the ten values in field order, with the description last.
	 */
	public LibraryDetailItem(String uid, String en_subject, String ko_subject, String categories, String type, String thumbnail_file, String video_file, String video_4k_file,String uploaded_time,String _description) {
		this.uid = uid;
		this.en_subject = en_subject;
		this.ko_subject = ko_subject;
		this.categories = categories;
		this.type = type;
		this.thumbnail_file = thumbnail_file;
		this.video_file = video_file;
		this.video_4k_file = video_4k_file;
		this.uploaded_time = uploaded_time;
		description = _description;
	}

	public String getDescription(){
		return description;
	}

	public String getThumbnail_file(){
		return thumbnail_file;
	}
	public String getVideo_file(){
		return video_file;
	}
	public String getVideo_4kfile(){return video_4k_file;}
	public String getUid(){
		return uid;
	}
	public String getEn_subject(){
		return en_subject;
	}
	public String getKo_subject(){
		return ko_subject;
	}
}
