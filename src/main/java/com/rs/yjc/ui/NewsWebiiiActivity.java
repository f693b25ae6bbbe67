package com.rs.yjc.ui;

/** 人才信息正文展示：与广场正文同一页面 */
public class NewsWebiiiActivity extends SquareWebActivity {

}
