package com.pl.yongpai.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obrenia.yongpai.utils.DBHelper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pl.yongpai.bean.LocalComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 1,获取评论列表合并重复评论
 * 2,发送评论显示到本地评论
 */
public class CommentHelper<T,K> {

	/**
	 * T is a top-level comment and K is a reply. Comments saved locally are merged into server
	 * lists until the server list contains them, and are then deleted.
	 */
	private Context context;
	private DbUtils db;
	private LcoalCommentCallBack<T, K> callBack;
	public static final String TAG = "CommentHelper";
	/**数据库LocalComment 的 tpye字段：最上次的新闻或者资讯或者内容
	 * 1是圈子评论
	 * 2是曝料评论
	 */
	private int type;
	
	public enum Type{
		/**新闻*/
		NEWS,
		/**圈子*/
		CIRCLE,
		/**曝料*/
		BAOLIAO
	}
	
	/**
	 * @param context
	 * @param type 类型
	 * @param callBack 回调
	 */
	public CommentHelper(Context context,Type type,LcoalCommentCallBack<T, K> callBack){
		if(context == null || type == null || callBack == null){
			throw new RuntimeException(TAG+":参数不能为空");
		}
		this.context = context;
		// Every query filters on this number, so helpers created with different types never see
		// each other's rows.
		this.type = getType(type);
		this.callBack = callBack;
		db = DBHelper.getInstance(this.context);
	}
	
	/**
	 * 用户评论完成之后,将数据保存到本地[这个方法由发布评论的时候调用]<br>
	 * 添加数据要确保parentId和content 不为null! 
	 * @param commentList 要做修改的list
	 * @param relativeId 数据库中关联的ID,(type的类型)
	 * @param parentId
	 * @param childId
	 * @param content
	 */
	public void save(List<T> commentList,String relativeId,String parentId,String childId,String content){
		// parentId and content must be non-empty. relativeId and childId may be empty.
		if(commentList == null || TextUtils.isEmpty(parentId) || TextUtils.isEmpty(content)){
			//parentId和content不能为空
			return;
		}
		/**保存到本地*/
		LocalComment localComment = new LocalComment(relativeId,parentId, childId, content,type);
		// A failed save is only printed. The on-screen list is still updated, so the comment shows
		// now but is not merged on the next load.
		try {
			db.save(localComment);
		} catch (DbException e) {
			e.printStackTrace();
		}
		/**做修改*/
		if(TextUtils.isEmpty(childId)){
			// An empty childId means a new top-level comment, put at the head of the list.
			commentList.add(0, callBack.generateParentComment(parentId, childId, content));
		}else{
			//childId不为空，添加到状态：K => List<K>
			for (int i = 0; i < commentList.size(); i++) {
				// getId must not return null, because it is the receiver of equals. Every item
				// whose id matches gets the reply, so duplicate ids get one copy each.
				if(callBack.getId(commentList, i).equals(parentId)){
					//得到K => List<K> 对象T
					List<K> kList = callBack.getChildCommentList(commentList, i);
					// The item needs a list to add into, so an empty one is created and attached
					// first.
					if(kList == null){
						kList = new ArrayList<>();
						callBack.setChildCommentList(commentList.get(i), kList);
					}
					kList.add(0, callBack.generateChildComment(parentId, childId, content));
				}
			}
		}
	}
	
	/**
	 * 返回没有childId的数据库数据
	 * @param relativeId
	 * @return
	 */
	private List<LocalComment> getParentCommentList(String relativeId){
		/**
		 * select * from local_comment where relativeId=relativeId and childId is null and type = type
		 */
		List<LocalComment> parentLists = null;
		try {
			// Returns null if the query fails. Callers check for null.
			parentLists = db.findAll(Selector.from(LocalComment.class).where("relativeId", "=", relativeId).and("childId", "is", null).and("type", "=", type));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return parentLists;
	}
	
	/**
	 * 返回childId不为空的数据
	 * @param relativeId
	 * @param parentId
	 */
	private List<LocalComment> getChildCommentList(String relativeId,String parentId){
		List<LocalComment> childLists = null;
		try {
			// An empty parentId selects every reply for relativeId. Otherwise it selects all rows
			// under that parent, with no condition on childId.
			if(TextUtils.isEmpty(parentId)){
				/**
				 * select * from local_comment where relativeId = relativeId and childId is not null and type = type
				 */
				childLists = db.findAll(Selector.from(LocalComment.class).where("relativeId", "=", relativeId).and("childId", "is not", null).and("type", "=", type));
			}else{
				/**
				 * select * from local_comment where relativeId = relativeId and parentId = parentId and type = type
				 */
				childLists = db.findAll(Selector.from(LocalComment.class).where("relativeId", "=", relativeId).and("parentId", "=", parentId).and("type", "=", type));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return childLists;
	}
	
	/**
	 * 合成评论数据列表
	 * 在获取服务器数据或者是加载下
	 * (这个时候不能重复add)
	 * @param commentList
	 * @param relativeId
	 */
	public void generateCommentList(List<T> commentList,String relativeId,boolean addParentList){
		if(commentList == null){
			commentList = new ArrayList<T>();
		}
		//去除之前的 数据
		clearRepetition(commentList, relativeId);
		//getParentCommentList
		List<LocalComment> parentList = getParentCommentList(relativeId);
		// With addParentList false, local top-level comments are not inserted. Each true call
		// inserts them once more.
		if(parentList != null && !parentList.isEmpty() && addParentList){
			// Walking backwards with add(0) keeps database order at the top. Rows a, b, c end up
			// as a, b, c.
			for (int i = parentList.size()-1; i >= 0; i--) {
				LocalComment localComment = parentList.get(i);
				commentList.add(0, callBack.generateParentComment(
						localComment.getParentId(), 
						localComment.getChildId(), 
						localComment.getContent()));
			}
		}
		//getChildCommentList
		List<LocalComment> childList = getChildCommentList(relativeId, null);
		if(childList != null && !childList.isEmpty()){
			for (int i = 0; i < commentList.size(); i++) {
				//得到当前数据的父ID
				String cId = callBack.getId(commentList, i);
				//将属于这条数据的主评论合并
				for (int j = childList.size()-1; j >= 0; j--) {
					LocalComment childComment = childList.get(j);
					if(childComment!=null && cId.equals(childComment.getParentId())){
						if(callBack.getChildCommentList(commentList, i)!=null){
							callBack.getChildCommentList(commentList, i).add(0, callBack.generateChildComment(childComment.getParentId(), childComment.getChildId(), childComment.getContent()));
						}
					}
				}
			}
		}
	}
	
	/**
	 * 子评论列表的合成
	 * @param commentList
	 * @param parentId
	 */
	public void generateCommentList(List<K> commentList,String relativeId,String parentId){
		// This overload only deletes duplicate local rows. It adds nothing to commentList.
		if(commentList == null || commentList.isEmpty()){
			return;
		}
		//去除之前数据
		clearRepetition(commentList, relativeId, parentId);
	}
	
	/**
	 * 清楚commentList中和 relativeId有关联主次评论
	 * 和本地的评论，防止重复显示
	 * @param commentList
	 * @param relativeId
	 */
	private void clearRepetition(List<T> commentList,String relativeId){
		if(commentList == null || commentList.isEmpty()){
			return;
		}
		if(callBack == null){
			throw new RuntimeException("回调不能为空");
		}
		List<LocalComment> parentList = getParentCommentList(relativeId);
		for (int i = 0; i < commentList.size(); i++) {
			//1,删除本地数据库中的parentId 相同的对象(这些数据已经在相应的parentList中有了)
			String parentId = callBack.getId(commentList, i);
			if(parentList != null && parentList.size()>0){
				for (int j = 0; j < parentList.size(); j++) {
					LocalComment localComment = parentList.get(j);
					if(localComment.getParentId().equals(parentId)){
						try {
							db.delete(localComment);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
			//2,删除相同的子数据
			List<LocalComment> childList = getChildCommentList(relativeId, parentId);
			if(childList != null && childList.size()>0){
				for (int j = 0; j < childList.size(); j++) {
					LocalComment localComment = childList.get(j);
					//删除数据库相同数据，
					List<K> kList = callBack.getChildCommentList(commentList, i);
					if(kList != null){
						for (int k = 0; k < kList.size(); k++) {
							String childId = callBack.getChildId(kList, k);
							if(localComment.getChildId().equals(childId)){
								try {
									db.delete(localComment);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 清楚commentList中和 relativeId有关联主次评论
	 * 和本地的评论，防止重复显示
	 * @param commentList
	 * @param relativeId
	 * @param parentId
	 */
	private void clearRepetition(List<K> commentList,String relativeId,String parentId){
		// An empty parentId would make the lookup return replies of every parent, so it returns
		// early.
		if(TextUtils.isEmpty(parentId) || commentList == null || commentList.isEmpty()){
			return;
		}
		List<LocalComment> childList = getChildCommentList(relativeId, parentId);
		for (int i = 0; i < commentList.size(); i++) {
			String childId = callBack.getChildId(commentList, i);
			if(childList != null){
				for (int j = 0; j < childList.size(); j++) {
					LocalComment localComment = childList.get(j);
					if(childId.equals(localComment.getChildId())){
						try {
							db.delete(localComment);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 将type 转换成 int类型数字
	 * @param type
	 * @return
	 */
	private int getType(Type type){
		// NEWS, and anything not listed, maps to 0.
		int targetType = 0;
		switch (type) {
		case CIRCLE://圈子
			targetType = 1;
			break;
		case BAOLIAO://曝料
			targetType = 2;
			break;
		default:
			break;
		}
		return targetType;
	}
	
	/**
	 * getId and getChildId must return non-null ids, since they are compared with equals.
	 * getChildCommentList must return the item's own list, because replies are added into it
	 * directly.
	 */
	public interface LcoalCommentCallBack<T,K>{
		/**
		 * 生成ParentComment
		 * @param parentId
		 * @param childId
		 * @param content
		 * @return
		 */
		public T generateParentComment(String parentId,String childId,String content);
		
		/**
		 * 生成ChildComment
		 * @param parentId
		 * @param childId
		 * @param content
		 * @return
		 */
		public K generateChildComment(String parentId,String childId,String content);


		/**
		 * List<T>中的parentId
		 * @param t
		 * @param index
		 * @return
		 */
		public String getId(List<T> t, int index);

		/**
		 * List<K>中childId
		 * @param k
		 * @param index
		 * @return
		 */
		public String getChildId(List<K> k, int index);

		/**
		 * 得到child对象
		 * @param t 
		 * @param index
		 * @return
		 */
		public List<K> getChildCommentList(List<T> t,int index);


		/**
		 * 给T 对象添加 Child对象
		 * @param t
		 * @param k
		 */
		public void setChildCommentList(T t,List<K> k);
	}
	
}
