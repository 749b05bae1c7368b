package com.solrivex.germi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper{

	 static final int DB_VERSION=1;
	 static final String DB_NAME="solargermi.db.sqlite";
	 private SQLiteDatabase db;
	 private final Context context;
	 private String DB_PATH;
	 public static final String TABLE="solargermi";
	 public static final String LATITUDE="Latitude";
	 public static final String LONGITUDE="Longitude";
	 public static final String JANNUARY="January";
	 public static final String FEBRUARY="February";
	 public static final String MARCH="March";
	 public static final String APRIL="April";
	 public static final String MAY="May";
	 public static final String JUNE="June";
	 public static final String JULY="July";
	 public static final String AUGUST="August";
	 public static final String SEPTEMBER="September";
	 public static final String OCTOBER="October";
	 public static final String NOVEMBER="November";
	 public static final String DESCEMBER="December";
	 public static final String ANUAL="Annual";
	
	 public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context; 
		this.DB_PATH=context.getDatabasePath(DB_NAME).getParent()+"/";

	}
	 /**
	  * Copies the bundled database only when no file exists at DB_PATH + DB_NAME. An existing file
	  * is kept as it is.
	  */
	 public void createDataBase() throws IOException{
		 boolean dbExist = checkDataBase();
		 if(!dbExist){
           // Opening the database first creates the databases directory and an empty file, so the
           // stream below has a place to write. onCreate adds no tables, so the asset copy
           // replaces that empty file; the connection is closed first so that it does not keep
           // the empty schema.
           this.getReadableDatabase();	        	
           this.close();
           try {
               copyDataBase();
           }catch (IOException e) {
               // An IOException during the copy is rethrown as an unchecked Error, not as the
               // declared IOException. The empty or partial file is deleted first, so that the
               // next launch copies again.
               context.deleteDatabase(DB_NAME);
               throw new Error("Error copying database");
        }
		}
	}

   private boolean checkDataBase(){
	   File dbFile = new File(DB_PATH + DB_NAME);
	   return dbFile.exists();
	

  }
  /**
   * The asset must have exactly the name DB_NAME. The file is written in 1024-byte chunks until
   * read reports no more bytes.
   */
  private void copyDataBase() throws IOException{
  	InputStream myInput = context.getAssets().open(DB_NAME);
  	String outFileName = DB_PATH + DB_NAME;
  	OutputStream myOutput = new FileOutputStream(outFileName);
  	byte[] buffer = new byte[1024];
  	int length;
  	while ((length = myInput.read(buffer))>0){
  		myOutput.write(buffer, 0, length);
  	}
  	myOutput.flush();
  	myOutput.close();
  	myInput.close();
  }

  public void openDatabase() throws SQLException{
	  db = this.getWritableDatabase();
	 
   }
  
  /**
   * This method is used to close database
   * @throws SQLException
   */
  public void closeDataBase()throws SQLException{ 
      if(db != null)
    	  db.close(); 
  }
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The database is copied from the assets in createDataBase()
}
	/**
	 * Method is used to fetch record from sqlite database.
	 * Warning: Do not release cursor from this method.
	 * @param strWhere (String) : string to specify where clause.
	 * @return Cursor : cursor object for fetched records.
	 */
	public Cursor fetchRecordDB(String strWhere){
		openDatabase();
			// strWhere follows the table name directly, so it must start with a space, as in "
			// WHERE ...".
			String strQuery = "select * from "+TABLE+strWhere;
			return db.rawQuery(strQuery, null);
	}
	
	/**
	 * Returns null when no row matches or any exception is thrown. Otherwise only the first row is
	 * used, with every column read as a string.
	 */
	public JSONObject fetchRecordFromDB(double latitude, double longitude){
		Cursor cursor = null;
		JSONObject jObjLoc=null;
		
		try{	 
			openDatabase();
			Log.d("latitude", "Lat : "+latitude+",Longitude : "+longitude);
			// Coordinates match by exact equality on the double's text form, so 12.5 gives
			// "Latitude = 12.5".
			String strQuery = "select * from "+TABLE+" WHERE "+ LATITUDE+" = "+latitude+" AND "+LONGITUDE+" = "+longitude;
			cursor =  db.rawQuery(strQuery, null);
			if(cursor != null){
				if(cursor.moveToFirst())
				{
					jObjLoc=new JSONObject();
					jObjLoc.put(LATITUDE, cursor.getString(cursor.getColumnIndex(LATITUDE)));
					jObjLoc.put(LONGITUDE, cursor.getString(cursor.getColumnIndex(LONGITUDE)));
					jObjLoc.put(JANNUARY, cursor.getString(cursor.getColumnIndex(JANNUARY)));
					jObjLoc.put(FEBRUARY, cursor.getString(cursor.getColumnIndex(FEBRUARY)));
					jObjLoc.put(MARCH, cursor.getString(cursor.getColumnIndex(MARCH)));
					jObjLoc.put(APRIL, cursor.getString(cursor.getColumnIndex(APRIL)));
					jObjLoc.put(MAY, cursor.getString(cursor.getColumnIndex(MAY)));
					jObjLoc.put(JUNE, cursor.getString(cursor.getColumnIndex(JUNE)));
					jObjLoc.put(JULY, cursor.getString(cursor.getColumnIndex(JULY)));
					jObjLoc.put(AUGUST, cursor.getString(cursor.getColumnIndex(AUGUST)));
					jObjLoc.put(SEPTEMBER, cursor.getString(cursor.getColumnIndex(SEPTEMBER)));
					jObjLoc.put(OCTOBER, cursor.getString(cursor.getColumnIndex(OCTOBER)));
					jObjLoc.put(NOVEMBER, cursor.getString(cursor.getColumnIndex(NOVEMBER)));
					jObjLoc.put(DESCEMBER, cursor.getString(cursor.getColumnIndex(DESCEMBER)));
					jObjLoc.put(ANUAL, cursor.getString(cursor.getColumnIndex(ANUAL)));
								}
			}
			 
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
		}
		
		return jObjLoc;
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	
	/**
	 * The caller owns and must close the returned cursor.
	 */
	public Cursor getNearByData(String strWhere){
	SQLiteDatabase db = this.getReadableDatabase();
	 String strQuery = "select * from "+TABLE+strWhere;
	Log.d("getNearByData", "Query : "+strQuery);
	 return db.rawQuery(strQuery, null);
	}
	
	public Cursor getData(){
		
		// Opens a separate read-only handle and stores it in db, so closeDataBase closes only this
		// latest handle.
		db=SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE , null);

		return c;
	}
	
}
