package jp.ne.veltenia.Panecal

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity()
