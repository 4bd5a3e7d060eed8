package QuaveRio

class EntreeIndex {
    var mWord : String = ""
    var mOffset : Int = -1
    var mLength : Int = -1
}
