package com.rs.yjc.ui;

/** 名企正文展示：与广场正文同一页面 */
public class NewsWebiiActivity extends SquareWebActivity {

}
