package com.heytap.statistics.storage;

/**
 * The statistics database: its tables and their columns.
 */
final class DBConstants {
    static final String DB_NAME = "nearme_statistics.db";
    static final int DB_VERSION = 1;

    static final String[] TABLES = {
            "common_info", "common_info_not_verify", "table_action", "table_app_start", "table_special_app_start",
            "table_app_log", "table_base_event", "table_page_visit", "table_exception", "table_download_action_app",
            "table_balance_of_account"
    };

    static final String[] CREATE_SQL = {
            "CREATE TABLE IF NOT EXISTS common_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, common_body TEXT, record_time INTEGER, common_type TEXT, is_realtime TEXT, app_id INTEGER)",
            "CREATE TABLE IF NOT EXISTS common_info_not_verify (_id INTEGER PRIMARY KEY AUTOINCREMENT, common_body TEXT, record_time INTEGER, common_type TEXT, app_id INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_action (_id INTEGER PRIMARY KEY AUTOINCREMENT, action_id INTEGER, action_date TEXT, action_record_time INTEGER, action_amount INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_app_start (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_start_ssoid TEXT, app_start_time TEXT, app_start_regid TEXT, app_start_record_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_special_app_start (_id INTEGER PRIMARY KEY AUTOINCREMENT, special_app_start_ssoid TEXT, special_app_start_regid TEXT, special_app_start_time TEXT, special_app_start_record_time INTEGER, special_app_start_appId INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_app_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_log_type TEXT, app_log_event_time INTEGER, app_log_body TEXT)",
            "CREATE TABLE IF NOT EXISTS table_base_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, base_event_type TEXT, base_event_event_time INTEGER, base_event_body TEXT, is_realtime TEXT, app_id INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_page_visit (_id INTEGER PRIMARY KEY AUTOINCREMENT, page_visit_type TEXT, page_visit_event_time INTEGER, page_visit_body TEXT)",
            "CREATE TABLE IF NOT EXISTS table_exception (_id INTEGER PRIMARY KEY AUTOINCREMENT, exception_body TEXT, exception_event_time INTEGER, exception_md5 TEXT, exception_app_version TEXT, exception_count INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_download_action_app (_id INTEGER PRIMARY KEY AUTOINCREMENT, download_action_network TEXT, download_action_appversion INTEGER, download_action_eventid INTEGER, download_action_eventtime INTEGER, download_action_downseqid TEXT, download_action_downstatus INTEGER, download_action_predownstatus INTEGER, download_action_downtype INTEGER, download_action_vipopen INTEGER, download_action_sourcename TEXT, download_action_sourceversion INTEGER, download_action_fileurl TEXT, download_action_filesize INTEGER, download_action_filetype TEXT, download_action_downtime INTEGER, download_action_downsize INTEGER, download_action_duration INTEGER, download_action_reason INTEGER, download_action_filename TEXT, download_action_isstart INTEGER)",
            "CREATE TABLE IF NOT EXISTS table_balance_of_account (_id INTEGER PRIMARY KEY AUTOINCREMENT, start_time INTEGER, end_time INTEGER, post_count INTEGER, success_count INTEGER, fail_count INTEGER, channel TEXT)"
    };

    private DBConstants() {
    }
}
