/*
 * Holds one category as a key, English and Korean labels and an image URL, set only in the
 * constructor.
 */
package com.garrelin.do360.Items;

public class CategoryItem {
		String image;
		String en_categories;
		String ko_categories;
		String categories;
		
		/**
		 * Arguments come in the order key, English, Korean, image URL, which differs from the
		 * field order.
		 */
		public CategoryItem(String cate,String en,String ko,String image_url){
			this.en_categories = en;
			this.ko_categories = ko;
			this.image=image_url;
			this.categories = cate;
		}
		
		public String getEn_categories(){
			return en_categories;
		}
		public String getKo_categories(){
			return ko_categories;
		}
		public String getCategories(){
			return categories;
		}
		public String getImageUrl(){
			return image;
		}

	}
