/*
 * Loads the category list of one book on a background thread through BaseTask. If the request
 * throws HttpException, the message is passed on as progress in a new HttpException, and the task
 * returns null instead of a list.
 */
package cn.com.belterix.sunreading.task;

import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.CategoryModel;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;

import java.util.List;

public class GetCatagoryTask extends BaseTask<Void, List<CategoryModel>>{

	private String bookId;

	public GetCatagoryTask(String bookId) {
		this.bookId = bookId;
	}
	
	@Override
	protected List<CategoryModel> doInBackground(Void... params) {
		// Stays null when the request fails, so callers must handle a null result as well as an
		// empty list.
		List<CategoryModel> categorys = null;
		try {
			categorys = BookImpl.getCategory(bookId);
		} catch (HttpException e) {
			publishProgress(new HttpException(e.getMessage()));
			e.printStackTrace();
		}
		
		return categorys;
	}
}
